/*
 * A Runnable that starts a once-a-second tick for the activity. It builds a TimerTickTask carrying
 * the updateTime runnable, makes a new Timer, stores both in the activity's tTask and timer fields
 * and schedules the task. Each run overwrites both fields with new objects.
 */
package com.draradex.proto.index;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.dalmeren.profile.method.MethodTraceDumpList;

class TimerStarter implements Runnable{
    final TaskIndexActivity activity;

    private final Runnable updateTime;

    TimerStarter(TaskIndexActivity activity, Runnable updateTime) {
        this.activity = activity;
        this.updateTime = updateTime;
    }

    @Override
    public void run() {
    	int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
        activity.tTask = new TimerTickTask(this, updateTime);
        activity.timer = new Timer();
        // With delay 0 and period 1000 ms, the first tick runs at once on the Timer's own thread,
        // then one follows every second.
        activity.timer.schedule(activity.tTask, 0, 1000);
        mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
    }
}
