/*
 * Holds eight numeric fields of a day record and exposes them through getters and setters that
 * each also build one trace entry. Every accessor runs the same sequence. It draws a number from
 * MethodTraceDumpList.nextValue() and fills a HashMap with class and method names, a start time,
 * the thread id, the stack depth and the caller's name. It then does its single field read or
 * write, stamps an end time and passes the map to MethodTraceDumpList.getInstance().add. The
 * fields carry no validation or cross-field rules, so any int or long is accepted.
 */
package com.draradex.proto.model;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

/**
 * No constructor is declared, so the default one leaves every field at zero until a setter runs.
 * The fields are package-private, so classes in this package can read and write them directly with
 * no trace entry made.
 */
public class Day {
    /**
     * date, dow and the amount and time pairs are plain ints. Nothing here derives dow from date
     * or checks either one, so each must be set on its own.
     */
    int date;
    int done_amount;
    int done_time;
    int dow;
    int expect_amount;
    int expect_time;
    /**
     * id and task_id are long, and task_id has two setters, one taking int and one taking long.
     */
    long id;
    long task_id;
    public int getDate() {
        // The sequence number is taken before anything else. If a later step throws, that number
        // is still used up, yet no map reaches add.
        int tk_seq_ = MethodTraceDumpList.nextValue();
        // The map is raw, so values go in autoboxed: tree_key and tLength as Integer, and the
        // timestamps and tId as Long. Whatever reads these entries must cast to those types.
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        // getStackTrace()[2] is this getter: on Android, index 0 is VMStack.getThreadStackTrace
        // and index 1 is Thread.getStackTrace.
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        // The start and end timestamps bracket the tId lookup, two more stack walks and the field
        // read. Both usually hold the same millisecond.
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        // tLength is the full stack depth at this point. It comes from a separate getStackTrace()
        // call, so the depth is measured again rather than reused.
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        // Index 3 is the getter's caller. If the getter is invoked with fewer than four frames on
        // the stack, this throws ArrayIndexOutOfBoundsException before the field is read.
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // retval is captured before end_timestamp and the add call, so the value returned is the
        // one read inside the timed span.
        int retval = this.date;
        map_.put("end_timestamp", System.currentTimeMillis());
        // The map is handed over only after end_timestamp is set, so every entry passed to add
        // carries both timestamps. An exception before this point means no entry at all.
        MethodTraceDumpList.getInstance().add(map_);
        return retval;
    }
    /**
     * Same sequence as getDate, with only the field read changed. Frame indices 2 and 3 are
     * counted from this method's own body. Moving the tracing lines into a shared helper would
     * shift them by one, recording the helper and this getter instead.
     */
    public int getDone_amount() {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        // parent keeps only a method name, not its class, so callers with the same method name in
        // different classes give identical parent values.
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        int retval = this.done_amount;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
        return retval;
    }
    /**
     * Each call builds a fresh HashMap, so calls on different threads never share a map, and tId
     * tells their entries apart.
     */
    public int getDone_time() {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        // The accessor runs on the caller's thread, so tId is the id of whichever thread invoked
        // this getter.
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        int retval = this.done_time;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
        return retval;
    }
    /**
     * Returns whatever dow was last set, or zero if it never was, because the setter enforces no
     * range.
     */
    public int getDow() {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        int retval = this.dow;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
        return retval;
    }
    /**
     * Each call walks the stack four times (class_name, method_name, tLength, parent). That makes
     * every read far costlier than the plain field access it wraps, which matters inside loops.
     */
    public int getExpect_amount() {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        // Frame 2 is this method's own frame, so class_name names the declaring class Day even
        // when the object is an instance of a subclass.
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        int retval = this.expect_amount;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
        return retval;
    }
    /**
     * Returns expect_time unchanged; the trace entry records no field value, only names, times,
     * thread and depth.
     */
    public int getExpect_time() {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        int retval = this.expect_time;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
        return retval;
    }
    /**
     * Returns the long id field. The tId entry beside it comes from Thread.getId and has nothing
     * to do with this field.
     */
    public long getId() {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        long retval = this.id;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
        return retval;
    }
    /**
     * Returns task_id as stored by whichever setTask_id overload ran last. A value set through the
     * int overload comes back widened, so -1 set as an int reads as -1L.
     */
    public long getTask_id() {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        long retval = this.task_id;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
        return retval;
    }
    /**
     * Setters follow the getter sequence with the read replaced by an assignment. The assignment
     * comes after parent is recorded, so if that frame lookup throws, date keeps its old value.
     */
    public void setDate(int date) {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        this.date = date;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
    }
    /**
     * Accepts any int, negatives included; nothing relates done_amount to expect_amount.
     */
    public void setDone_amount(int done_amount) {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        this.done_amount = done_amount;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
    }
    /**
     * method_name holds this setter's own name. A consumer grouping entries by method_name
     * therefore sees setDone_time and getDone_time as separate keys.
     */
    public void setDone_time(int done_time) {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        this.done_time = done_time;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
    }
    /**
     * Stores dow exactly as given; no check or derivation from date happens here.
     */
    public void setDow(int dow) {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        this.dow = dow;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
    }
    /**
     * Any int is accepted, and the entry is built the same way as in the other setters.
     */
    public void setExpect_amount(int expect_amount) {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        this.expect_amount = expect_amount;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
    }
    /**
     * Stores expect_time as given; the trace entry does not record the old or new value.
     */
    public void setExpect_time(int expect_time) {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        this.expect_time = expect_time;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
    }
    /**
     * Takes a long, so ids beyond Integer.MAX_VALUE are stored intact, unlike task_id values
     * passed through the int overload.
     */
    public void setId(long id) {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        this.id = id;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
    }
    /**
     * Java picks this overload when the argument's static type is int, short, char or byte. Both
     * task_id setters record the same method_name, so their trace entries cannot be told apart by
     * name.
     */
    public void setTask_id(int task_id) {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // Widening from int to long keeps the sign, so setTask_id(-5) stores -5L and setTask_id(7)
        // stores 7L.
        this.task_id = task_id;
        map_.put("end_timestamp", System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(map_);
    }
    /**
     * Java selects this overload for long arguments. An int argument never reaches it, because the
     * int overload is an exact match.
     */
    public void setTask_id(long task_id) {
        int tk_seq_ = MethodTraceDumpList.nextValue();
        Map map_ = new HashMap();
        map_.put("tree_key", tk_seq_);
        map_.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
        map_.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
        map_.put("start_timestamp", System.currentTimeMillis());
        map_.put("tId", Thread.currentThread().getId());
        map_.put("tLength", Thread.currentThread().getStackTrace().length);
        map_.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        this.task_id = task_id;
        map_.put("end_timestamp", System.currentTimeMillis());
        // As in every accessor, add receives the map only after the write, so the new task_id is
        // already in place when the entry is handed over.
        MethodTraceDumpList.getInstance().add(map_);
    }
}
