/*
 * A TimerTask that, on every tick, posts the updateTime runnable to the Handler returned by the
 * activity's getHandler. The update therefore runs on that Handler's thread instead of the Timer
 * thread.
 */
package com.draradex.proto.index;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.dalmeren.profile.method.MethodTraceDumpList;

class TimerTickTask extends TimerTask {
    final TimerStarter starter;

    private final Runnable updateTime;

    TimerTickTask(TimerStarter starter, Runnable updateTime) {
        this.starter = starter;
        this.updateTime = updateTime;
    }

    @Override
    public void run() {
    	// Each tick creates and files its own trace record, so a running timer adds one record per
    	// second.
    	int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
        // The activity is reached through the starter that built this task.
        starter.activity.getHandler().post(updateTime);
        // Only the post is timed here; the record ends before updateTime itself runs.
        mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
    }
}
