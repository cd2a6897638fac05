/*
 * Opens the dialog for entering the weekly time. A click records a trace map and a click motion.
 * It then builds a Dialog from task_weektime_input and stores the dialog's hour and minute text
 * views in the activity's fields. Next it wires the four up and down buttons to the activity's
 * dailyListener and the confirm button to a WeekTimeConfirmListener, then shows the dialog. The
 * confirm listener reads hourTv, minuteTv and week through this object's activity, so those fields
 * link the two listeners.
 */
package com.draradex.proto.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draradex.proto.R;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.profile.method.MethodTraceDumpList;
import org.dalmeren.scenario.MotionVO;

/**
 *	주간 일감의 투자할 시간을 입력하는 다이얼로그를 띄우는 클래스
 */
class WeekTimeDialogListener implements View.OnClickListener {
	/**
	 * Activity whose hourTv, minuteTv and week fields this dialog and its confirm listener
	 * share.
	 */
	final TaskEditActivity activity;
	
	WeekTimeDialogListener(TaskEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		int method$key = MethodTraceDumpList.nextValue();

		Map<String, Object> method$map = new HashMap<String, Object>();
		method$map.put("tree_key", method$key);
		method$map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		method$map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		method$map.put("start_timestamp", System.currentTimeMillis());
		method$map.put("tId", Thread.currentThread().getId());
		method$map.put("tLength", Thread.currentThread().getStackTrace().length);
		method$map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

        System.out.println("d");
        try {
        	MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),
        			this.getClass().getName(), "Click", "", v.getResources().getResourceEntryName(v.getId())));        	
        } catch (Exception e) {
    		if (v instanceof TextView) {
            	MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),
            			this.getClass().getName(), "TextClick", ((TextView) v).getText().toString(), ""));
    		}
        }
        System.out.println("d");
		
		// A new Dialog with the activity as its context is built on each click.
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.task_weektime_input);
		dialog.setTitle("투자할 시간");

		Button confirmBt = (Button)dialog.findViewById(R.id.dailyInputBtn);
		Button hourUp = (Button)dialog.findViewById(R.id.hourUp);
		Button hourDown = (Button)dialog.findViewById(R.id.hourDown);
		Button minuteUp = (Button)dialog.findViewById(R.id.minuteUp);
		Button minuteDown = (Button)dialog.findViewById(R.id.minuteDown);

		// These assignments replace whatever views the activity held from an earlier dialog. The
		// listeners then read the current dialog's views through these fields.
		activity.hourTv = (TextView)dialog.findViewById(R.id.hourTv);
		activity.minuteTv = (TextView)dialog.findViewById(R.id.minuteTv);
		
		// Each button gets its own dailyListener instance, created as an inner-class object of the
		// activity.
		hourUp.setOnClickListener(activity.new dailyListener());
		hourDown.setOnClickListener(activity.new dailyListener());
		minuteUp.setOnClickListener(activity.new dailyListener());
		minuteDown.setOnClickListener(activity.new dailyListener());

		// The confirm listener gets this object, for its activity, and the dialog, so that it can
		// dismiss it.
		confirmBt.setOnClickListener(new WeekTimeConfirmListener(this, dialog));

		dialog.show();

		// show() returns without waiting for input, so the end timestamp marks the end of setup,
		// not the moment the dialog closes.
		method$map.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(method$map);
	}
}
