/*
 * Holds one task's fields (an id, a week, a title, start and end times, a range, a unit, an update
 * stamp and a list of days) behind getters and setters. Each accessor also builds a timing record.
 * Every accessor runs the same steps in the same order. It takes a key from
 * MethodTraceDumpList.nextValue, fills a new HashMap with stack-frame names, a start time, the
 * thread id and the stack length, then reads or writes its single field. Last, it stamps an end
 * time and passes the map to MethodTraceDumpList.getInstance().add. No accessor checks its input
 * or touches more than one field.
 */
package com.draradex.proto.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

/**
 * No constructor or initializer sets anything, so a new instance holds 0 in id, startTime, endTime
 * and updateDate, and null in week, title, range, unit and days until the setters run.
 */
public class Task {

    private long id;
    private Week week;
    private String title;
    private int startTime;
    private int endTime;
    /**
     * Boxed, so unlike the int fields it can be null; getRange passes null straight through, and a
     * caller that unboxes it into an int gets a NullPointerException.
     */
    private Integer range;
    private String unit;
    private int updateDate;
    /**
     * Kept by reference: setDays stores the list it is given and getDays hands back that same
     * object, so changes made to the list through either side appear in the task.
     */
    private ArrayList<Day> days;

    public ArrayList<Day> getDays() {
        ArrayList<Day> days;
        {
            // The key is drawn before the map exists and before any timing, so every call consumes
            // one key from nextValue even if a later step throws.
            int tree_key = MethodTraceDumpList.nextValue();
            // A fresh map per call keeps each record independent once it has been handed to the
            // list.
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            // On Android, index 0 of the stack trace is VMStack.getThreadStackTrace and index 1 is
            // Thread.getStackTrace, so index 2 is the accessor. "class_name" and "method_name"
            // therefore name this getter.
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            // The start stamp is taken after both name lookups, so the time spent on those stack
            // walks is not counted in the span.
            traceMap.put("start_timestamp", System.currentTimeMillis());
            // The thread id lets records from calls running at the same time on different threads
            // be told apart.
            traceMap.put("tId", Thread.currentThread().getId());
            // The length comes from a separate stack walk of its own; it is stored as a boxed
            // Integer, beside the Long values for the timestamps and thread id.
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            // Index 3 is the accessor's caller. The accessor needs at least that many frames below
            // it, or this lookup throws ArrayIndexOutOfBoundsException before the field is read.
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            // The tId lookup, two stack walks and the field read sit between the two timestamps.
            // The stack walking done before start_timestamp falls outside the span. Example: start
            // 1000 and end 1000 means all of it took under a millisecond.
            days = this.days;
            // The end stamp is taken only after the field has been copied to the local, so the
            // span covers the read.
            traceMap.put("end_timestamp", System.currentTimeMillis());
            // The record reaches the list only here, at the end; if any earlier step throws, the
            // list gets nothing for this call.
            MethodTraceDumpList.getInstance().add(traceMap);

            // Returns the copy taken inside the timed span, not a second read of the field.
            return days;
        }
    }

    /**
     * Returns the stored end time as set, with no check against startTime.
     */
    public int getEndTime() {
        int endTime;
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            // The class name and the method name each come from their own getStackTrace call, so
            // every accessor walks the stack four times in all, counting the tLength and parent
            // lookups.
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            // The local variable has the same name as the field and hides it, so the this.
            // qualifier is what makes this line read the field.
            endTime = this.endTime;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            // One record is added per accessor call, so n calls to this getter add n maps, each
            // under its own key.
            MethodTraceDumpList.getInstance().add(traceMap);

            return endTime;
        }
    }

    /**
     * Returns the id, a long that stays 0 until setId stores another value.
     */
    public long getId() {
        long id;
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            // The copy runs between the two timestamps, so end minus start gives the whole
            // milliseconds spent; for example, start 5000 and end 5002 records 2.
            id = this.id;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(traceMap);

            return id;
        }
    }

    /**
     * Returns the boxed range, including null when it was never set or was set to null.
     */
    public Integer getRange() {
        Integer range;
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            // Copying the Integer copies only the reference, so no unboxing happens here and a
            // null passes through without an exception.
            range = this.range;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(traceMap);

            return range;
        }
    }

    /**
     * Returns the stored start time exactly as set; any int, including a negative one, comes back
     * unchanged.
     */
    public int getStartTime() {
        int startTime;
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            // The local hides the field here as well, so dropping this. would return the local's
            // own value rather than the field.
            startTime = this.startTime;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(traceMap);

            return startTime;
        }
    }

    /**
     * Returns the title reference as stored; it may be null or empty, since setTitle accepts
     * either.
     */
    public String getTitle() {
        String title;
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            title = this.title;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(traceMap);

            return title;
        }
    }

    /**
     * Returns the unit string as stored, null until setUnit runs.
     */
    public String getUnit() {
        String unit;
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            unit = this.unit;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            // The record is handed over after the end stamp is in place, so every map that reaches
            // the list holds both timestamps.
            MethodTraceDumpList.getInstance().add(traceMap);

            return unit;
        }
    }

    /**
     * Returns updateDate as stored; this class never sets it on its own, only setUpdateDate
     * changes it.
     */
    public int getUpdateDate() {
        int updateDate;
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            updateDate = this.updateDate;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(traceMap);

            return updateDate;
        }
    }

    /**
     * Returns the Week reference held by this task, or null before setWeek; it is not copied.
     */
    public Week getWeek() {
        Week week;
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            week = this.week;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            // As in the other getters, the record is added before the return, so the value reaches
            // the caller only after the record has been passed on.
            MethodTraceDumpList.getInstance().add(traceMap);

            return week;
        }
    }

    /**
     * Stores the given list itself, including null; later changes the caller makes to that list
     * show up through getDays.
     */
    public void setDays(ArrayList<Day> days) {
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            // The parameter hides the field, so without this. the line would assign the parameter
            // to itself and leave the field unchanged.
            this.days = days;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            // The record is added after the field has been written, so if this line throws, the
            // new value is already stored.
            MethodTraceDumpList.getInstance().add(traceMap);
        }
    }

    /**
     * Stores any int end time, with no range or ordering check against startTime.
     */
    public void setEndTime(int endTime) {
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            // If one of the stack lookups above throws, this assignment never runs and the old end
            // time stays in place.
            this.endTime = endTime;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(traceMap);
        }
    }

    /**
     * Overwrites the id with any long, including 0 or a negative value; nothing here checks for
     * duplicates.
     */
    public void setId(long id) {
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            // The timed span covers only this single write, so start and end stamps usually match;
            // for example, 7000 and 7000.
            this.id = id;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(traceMap);
        }
    }

    /**
     * Accepts null and stores it, which is the only way to give range back its unset state.
     */
    public void setRange(Integer range) {
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            // Stores the reference as given, so no unboxing happens and null cannot throw here.
            this.range = range;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(traceMap);
        }
    }

    /**
     * Stores any int start time; nothing compares it with endTime, so a start later than the end
     * is kept as given.
     */
    public void setStartTime(int startTime) {
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            // The parameter hides the field, so this. is what points the assignment at the
            // instance.
            this.startTime = startTime;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(traceMap);
        }
    }

    /**
     * Accepts any string reference, including null or empty, and stores it as is.
     */
    public void setTitle(String title) {
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            this.title = title;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(traceMap);
        }
    }

    /**
     * Stores the unit string without checking its value; null is kept as null.
     */
    public void setUnit(String unit) {
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            this.unit = unit;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(traceMap);
        }
    }

    /**
     * Stores the int as given; nothing here sets the stamp on its own.
     */
    public void setUpdateDate(int updateDate) {
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            this.updateDate = updateDate;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            // The record for this write is added only after the end stamp, which keeps the same
            // order as every other accessor.
            MethodTraceDumpList.getInstance().add(traceMap);
        }
    }

    /**
     * Stores the Week reference itself; later changes made to that object are seen through
     * getWeek.
     */
    public void setWeek(Week week) {
        {
            int tree_key = MethodTraceDumpList.nextValue();
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("tree_key", tree_key);
            traceMap.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
            traceMap.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
            traceMap.put("start_timestamp", System.currentTimeMillis());
            traceMap.put("tId", Thread.currentThread().getId());
            traceMap.put("tLength", Thread.currentThread().getStackTrace().length);
            traceMap.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            this.week = week;
            traceMap.put("end_timestamp", System.currentTimeMillis());
            // This setter adds one record to the list per call, like every other accessor in this
            // class, so frequent updates grow that list just as fast.
            MethodTraceDumpList.getInstance().add(traceMap);
        }
    }
}
