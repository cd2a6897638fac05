/*
 * Stores seven int fields and two long fields, id and task_id, and wraps each of its eighteen
 * plain getters and setters in the same tracing block. Every accessor draws a number from
 * MethodTraceDumpList.nextValue(), fills a fresh HashMap with eight keys taken from the current
 * thread's stack and clock, does its field read or write between the start and end timestamps, and
 * only then passes the map to MethodTraceDumpList.getInstance().add. No map is shared between
 * calls, so the only state the accessors touch besides their own field lies behind
 * MethodTraceDumpList. No call order is needed.
 */
package com.draradex.proto.model;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

/**
 * No field has an initializer and there is no constructor, so each field starts at 0. A getter
 * called before its setter returns 0 and still adds a trace record.
 */
public class Week {
    private int fri;
    /**
     * id and task_id are the only long fields. id has nothing to do with the tId key below, which
     * holds the thread's id.
     */
    private long id;
    private int mon;
    private int satur;
    private int sun;
    private long task_id;
    private int thurs;
    private int tues;
    private int wednes;

    public int getFri() {
        // The number is drawn first, before any stack walk or clock read, and is stored under
        // tree_key as a boxed Integer.
        int sequenceNumber = MethodTraceDumpList.nextValue();
        // A raw Map with mixed value types. tree_key and tLength are Integer; class_name,
        // method_name and parent are String; the two timestamps and tId are Long. A reader must
        // cast per key.
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        // Index 2 is getFri itself. On Android, index 0 of the array from Thread.getStackTrace is
        // VMStack.getThreadStackTrace and index 1 is Thread.getStackTrace. So class_name and
        // method_name name Week.getFri.
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        // getStackTrace is called again rather than reusing the array from the line above, so this
        // is a second full stack walk.
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        // start_timestamp is taken after the first two stack walks, so their cost falls outside the
        // start-to-end span. Moving this line earlier would make every span include them.
        map.put("start_timestamp", System.currentTimeMillis());
        // Thread.getId gives the calling thread's id, which separates records made at the same
        // moment on different threads.
        map.put("tId", Thread.currentThread().getId());
        // A separate stack walk whose length depends only on how deep the call to getFri sits. Two
        // calls from the same place give the same tLength.
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        // parent is the caller of getFri, so each record links a method and its caller.
        // This is a method name only; its class is not recorded.
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // The tId lookup, two stack walks and this read lie between start_timestamp and
        // end_timestamp, so the span is usually 0 ms.
        int res = this.fri;
        map.put("end_timestamp", System.currentTimeMillis());

        // The map is added only after every key is set, and the method keeps no reference to it
        // afterwards. If any step above throws, nothing is added.
        MethodTraceDumpList.getInstance().add(map);
        return res;
    }

    public long getId() {
        // Returns the long field id by the same steps as getFri. Thread.getId on the tId line is a
        // different call.
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        // Indexes 2 and 3 hold only while these getStackTrace calls sit directly in the accessor.
        // Moving them into a shared helper would add a frame, so class_name and method_name would
        // name the helper and parent would name this accessor.
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        // Both timestamps come from System.currentTimeMillis, which is wall-clock time. A system
        // clock change between the two reads can make end_timestamp smaller than start_timestamp.
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // res has the field's long type, so the full 64-bit value reaches the caller unchanged.
        long res = this.id;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
        return res;
    }

    public int getMon() {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        // Example: if a method named load calls getMon, method_name is getMon, parent is load, and
        // res is mon's current value.
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        int res = this.mon;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
        return res;
    }

    public int getSatur() {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // Reading satur is the only step that differs from getMon; the record is built the same
        // way whatever the value is, 0 included.
        int res = this.satur;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
        return res;
    }

    /**
     * Each call yields exactly one record, so reading several fields in a row adds one record per
     * read.
     */
    public int getSun() {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        int res = this.sun;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
        return res;
    }

    public long getTask_id() {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // task_id is long like id, and res keeps that type, so no narrowing happens between the
        // read and the return.
        long res = this.task_id;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
        return res;
    }

    /**
     * Called twice from one method, this gives two records with the same class_name, method_name
     * and parent. Only tree_key, the timestamps and tLength can differ.
     */
    public int getThurs() {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        int res = this.thurs;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
        return res;
    }

    public int getTues() {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // The read of tues is the only line that differs from the other int getters.
        int res = this.tues;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
        return res;
    }

    public int getWednes() {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // As in every getter, the field is read once, between the timestamps, and that single read
        // is what gets returned.
        int res = this.wednes;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
        return res;
    }

    public void setFri(int fri) {
        // Setters trace exactly like getters, with the assignment inside the timed span. The new
        // value is not recorded.
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        // Index 2 is setFri itself.
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // The assignment comes before end_timestamp and before add, so by the time the record is
        // added, fri already holds the new value.
        this.fri = fri;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
    }

    public void setId(long id) {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // The parameter id shadows the field, so the this. prefix is required; without it the
        // parameter would be assigned to itself and the field would stay unchanged.
        this.id = id;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
    }

    public void setMon(int mon) {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // Example: calling setMon(3) from a method named load sets mon to 3 and adds one record
        // with method_name setMon and parent load.
        this.mon = mon;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
    }

    public void setSatur(int satur) {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // A later getSatur returns this value. Setting and then getting adds two records, one from
        // each call.
        this.satur = satur;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
    }

    public void setSun(int sun) {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        this.sun = sun;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
    }

    /**
     * Takes a long, so any value from Long.MIN_VALUE to Long.MAX_VALUE is stored as given, with no
     * range check.
     */
    public void setTask_id(long task_id) {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        this.task_id = task_id;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
    }

    /**
     * Accepts any int, negative values included; no check is made before the assignment.
     */
    public void setThurs(int thurs) {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        this.thurs = thurs;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
    }

    public void setTues(int tues) {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // Setting the same value twice still adds two records, since nothing compares the old and
        // new values.
        this.tues = tues;
        map.put("end_timestamp", System.currentTimeMillis());

        MethodTraceDumpList.getInstance().add(map);
    }

    public void setWednes(int wednes) {
        int sequenceNumber = MethodTraceDumpList.nextValue();
        Map map = new HashMap<>();
        map.put("tree_key", sequenceNumber);
        map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map.put("start_timestamp", System.currentTimeMillis());
        map.put("tId", Thread.currentThread().getId());
        map.put("tLength", Thread.currentThread().getStackTrace().length);
        map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        this.wednes = wednes;
        map.put("end_timestamp", System.currentTimeMillis());

        // As in the other seventeen accessors, the method returns only after add, so the four
        // stack walks and the add all run on the caller's thread before control comes back.
        MethodTraceDumpList.getInstance().add(map);
    }
}
