/*
 * Saves the time entered in the weekly time dialog. On a confirm click it first records a trace
 * map and a click motion. It then reads the hour and minute text views that WeekTimeDialogListener
 * bound into the shared activity, and stores their total in minutes on the activity's week object,
 * under the day chosen by weekStatus. Next it writes a readable label on repeatBt and dismisses
 * the dialog. Last, it stamps the trace map's end time and adds the map to MethodTraceDumpList.
 */
package com.draradex.proto.view;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.profile.method.MethodTraceDumpList;
import org.dalmeren.scenario.MotionVO;

/**
 *	주간 단위 일감의 투자할 시간 확인
 */
class WeekTimeConfirmListener implements View.OnClickListener {
	
	/**
	 * Gives access to the activity, whose hourTv and minuteTv must already point at this dialog's
	 * views when onClick runs.
	 */
	final WeekTimeDialogListener parent;
	private final Dialog dialog;
	
	WeekTimeConfirmListener(WeekTimeDialogListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		int method$key = MethodTraceDumpList.nextValue();

		Map<String, Object> method$map = new HashMap<String, Object>();
		method$map.put("tree_key", method$key);
		// Stack frame index 2 is taken as this method and index 3 as its caller, so both values
		// depend on the frame layout of the VM's getStackTrace.
		method$map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		method$map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		method$map.put("start_timestamp", System.currentTimeMillis());
		method$map.put("tId", Thread.currentThread().getId());
		method$map.put("tLength", Thread.currentThread().getStackTrace().length);
		method$map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

        System.out.println("d");
        try {
        	// getResourceEntryName throws when the view has no resource id. In that case a
        	// TextView is logged as "TextClick" with its text, and any other view is not logged at
        	// all.
        	MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),
        			this.getClass().getName(), "Click", "", v.getResources().getResourceEntryName(v.getId())));        	
        } catch (Exception e) {
    		if (v instanceof TextView) {
            	MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),
            			this.getClass().getName(), "TextClick", ((TextView) v).getText().toString(), ""));
    		}
        }
        System.out.println("d");

		// weekStatus picks the day, with 0 as Sunday through 6 as Saturday; any other value
		// stores nothing but still updates the button and dismisses.
		switch (parent.activity.weekStatus) {
		case 0:
			// Minutes are hours times 60 plus minutes; for example "2" and "30" give 2*60+30 =
			// 150. Integer.parseInt throws on non-numeric text, and nothing here catches it, so
			// onClick would stop before the dismiss and the end timestamp.
			parent.activity.week.setSun(Integer.parseInt(parent.activity.hourTv.getText().toString()) * 60 + Integer.parseInt(parent.activity.minuteTv.getText().toString()));
			break;
		case 1:
			parent.activity.week.setMon(Integer.parseInt(parent.activity.hourTv.getText().toString()) * 60 + Integer.parseInt(parent.activity.minuteTv.getText().toString()));
			break;
		case 2:
			parent.activity.week.setTues(Integer.parseInt(parent.activity.hourTv.getText().toString()) * 60 + Integer.parseInt(parent.activity.minuteTv.getText().toString()));
			break;
		case 3:
			parent.activity.week.setWednes(Integer.parseInt(parent.activity.hourTv.getText().toString()) * 60 + Integer.parseInt(parent.activity.minuteTv.getText().toString()));
			break;
		case 4:
			parent.activity.week.setThurs(Integer.parseInt(parent.activity.hourTv.getText().toString()) * 60 + Integer.parseInt(parent.activity.minuteTv.getText().toString()));
			break;
		case 5:
			parent.activity.week.setFri(Integer.parseInt(parent.activity.hourTv.getText().toString()) * 60 + Integer.parseInt(parent.activity.minuteTv.getText().toString()));
			break;
		case 6:
			parent.activity.week.setSatur(Integer.parseInt(parent.activity.hourTv.getText().toString()) * 60 + Integer.parseInt(parent.activity.minuteTv.getText().toString()));
			break;
		}

		// The label depends on the text values. Hours "0" with minutes "30" gives "30 분", minutes
		// "0" with hours "2" gives "2 시간 ", and "2" with "30" gives "2 시간 30 분". When both are
		// "0", the first branch gives "0 분".
		if (parent.activity.hourTv.getText().toString().equals("0")) {
			parent.activity.repeatBt.setText(parent.activity.minuteTv.getText().toString() + " 분");
		} else if (parent.activity.minuteTv.getText().toString().equals("0")) { 
			parent.activity.repeatBt.setText(parent.activity.hourTv.getText().toString() + " 시간 "); 
		} else {
			parent.activity.repeatBt.setText(parent.activity.hourTv.getText().toString() + " 시간 " + parent.activity.minuteTv.getText().toString() + " 분");
		}
		
		// The dismiss comes last, after the hour and minute views are read.
		dialog.dismiss(); 
		 
		// The trace map is completed and added only when every earlier step returned normally.
		method$map.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(method$map);
	}
}
