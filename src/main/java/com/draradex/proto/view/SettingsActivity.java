/*
 * Runs a settings screen for a daily reminder alarm. The user picks a time in a 24-hour
 * TimePickerDialog, and the chosen "H:M" text is held in alarmtimeTv; the save button then writes
 * the checkbox state and that text to the "Alarm" preferences and schedules or cancels a repeating
 * AlarmManager broadcast to AlarmReceiver. onCreate must run first, because it sets
 * mPreferences_Alarm, mAlarmManager and alarmtimeTv, which the handlers use. Every method also
 * builds a trace map and adds it to MethodTraceDumpList before each return. Picker choices and
 * hardware keys are also passed to MotionCollector as MotionVO records.
 */
package com.draradex.proto.view;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.draradex.proto.R;
import com.draradex.proto.lib.AlarmReceiver;
import com.draradex.proto.lib.Globallib;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.index.CerberusAPI;
import org.dalmeren.profile.drawtime.FrameDrawTimeDumpList;
import org.dalmeren.profile.method.MethodTraceDumpList;
import org.dalmeren.scenario.MotionVO;
import org.dalmeren.scenario.RuntimeMotionInjector;

public class SettingsActivity extends SherlockActivity {
	boolean alramCheck;
	
	Calendar alarmTime;
	/**
	 * Obtained in onCreate; setAlarm uses it without a null check, so scheduling works only after
	 * onCreate has run.
	 */
	private AlarmManager mAlarmManager;
	/**
	 * Preferences file named "Alarm", holding the boolean key "Alarm" (alarm on) and the string
	 * key "AlarmTime" (the "H:M" text).
	 */
	private SharedPreferences mPreferences_Alarm;
	/**
	 * Shows the alarm time as "H:M" text. This text, not a separate field, is the source of the
	 * time that is saved and that setAlarm parses.
	 */
	private TextView alarmtimeTv;
	
	/**
	 * Builds the broadcast that fires AlarmReceiver, with request code 0 and no flags. Android
	 * treats PendingIntents built from an equal Intent and request code as the same token, so the
	 * one passed to cancel matches the one registered earlier, even though each call builds it
	 * anew.
	 */
	private PendingIntent alarmPendingIntent(){
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();

		// Each trace map takes the next sequence value as tree_key, class and method names from
		// stack frame 2, the method name at frame 3 as parent, and the thread id and stack depth;
		// end_timestamp is filled in just before the method returns.
		methodMap$.put("tree_key", sequence$);
			methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
			methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
			methodMap$.put("start_timestamp", System.currentTimeMillis());
			methodMap$.put("tId", Thread.currentThread().getId());
			methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
			
		
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
		
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);

		return pi;
	}
	
	/**
	 * Schedules the daily alarm when alarmCheck is true and otherwise cancels it. The time is read
	 * back from the alarmtimeTv text, so that text must be digits in the form "hour:minute"; a
	 * text without a colon throws ArrayIndexOutOfBoundsException at index 1.
	 */
	private void setAlarm(boolean alarmCheck){
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();

		methodMap$.put("tree_key", sequence$);
			methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
			methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
			methodMap$.put("start_timestamp", System.currentTimeMillis());
			methodMap$.put("tId", Thread.currentThread().getId());
			methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
			
		
		int[] settingTime = new int[2];

		if(alarmCheck){
			Calendar calen = Calendar.getInstance();
			TextView tv = (TextView)this.findViewById(R.id.alarmtimeTv);
			// Splitting "21:00" gives hour 21 and minute 0; unpadded text from onTimeSet, such as
			// "7:5", parses to 7 and 5.
			settingTime[0] = Integer.parseInt(tv.getText().toString().split(":")[0]);
			settingTime[1] = Integer.parseInt(tv.getText().toString().split(":")[1]);
			
			// Builds today's date at the chosen hour and minute; if that time has already passed
			// today, the first alarm is tomorrow at that time.
			calen.set(calen.get(Calendar.YEAR), calen.get(Calendar.MONTH), calen.get(Calendar.DATE), settingTime[0], settingTime[1]);
			calen.set(Calendar.SECOND, 0);
			// Example: at 22:30, a 21:00 setting falls before now, so the first alarm moves to
			// 21:00 the next day.
			if (calen.before(Calendar.getInstance()))
				calen.add(Calendar.DATE, 1);
			
			
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, calen.getTimeInMillis(), alarmPendingIntent());
			// Both calls use an equal PendingIntent, so setRepeating replaces the one-shot set
			// above; the alarm then repeats once a day.
			mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calen.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmPendingIntent());
			
			Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u317c\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ub4ec\ufffd\ufffd\ufffd\ufffd\ufffd.", Toast.LENGTH_SHORT).show();
			// The trace entry is closed here because the method returns early and skips the cancel
			// path below.
			methodMap$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$);
			return;
		}
		// Off path: cancels any alarm registered with the equal PendingIntent; cancelling when
		// none is set does nothing.
		mAlarmManager.cancel(alarmPendingIntent());
		
		Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ub301\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ub4ec\ufffd\ufffd\ufffd\ufffd\ufffd..", Toast.LENGTH_SHORT).show();
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
	}

	//Time picker Settings
	public void alarmOnClick(View v){
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();

		methodMap$.put("tree_key", sequence$);
			methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
			methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
			methodMap$.put("start_timestamp", System.currentTimeMillis());
			methodMap$.put("tId", Thread.currentThread().getId());
			methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
			
		
		// The picker opens at the current clock time in 24-hour mode, not at the time shown in
		// alarmtimeTv; its result arrives in mTimeSetListener.
		Calendar calendar = Calendar.getInstance();

		new TimePickerDialog(this, mTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE), true).show();
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
	}
	
	/**
	 * Receives the picker result. It only updates the displayed text; nothing is saved or
	 * scheduled until the save button runs saveSettingAlarmCb.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
		new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view,
					int hourofday, int minuteofhour) {
				//MotionCollector Add
				int sequence$ = MethodTraceDumpList.nextValue();
				Map<String, Object> methodMap$ = new HashMap<String, Object>();

				methodMap$.put("tree_key", sequence$);
					methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
					methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
					methodMap$.put("start_timestamp", System.currentTimeMillis());
					methodMap$.put("tId", Thread.currentThread().getId());
					methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
					methodMap$.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
					
				
				// Records the pick as a MotionVO with the activity class name, the "TimePicker"
				// type, "hour,minute" as its value and the picker's resource entry name.
				MotionVO motionTS = new MotionVO(System.currentTimeMillis(), SettingsActivity.this.getClass().getName(), "TimePicker", Integer.toString(hourofday)+ ","+Integer.toString(minuteofhour),getResources().getResourceEntryName(view.getId()));
				MotionCollector.getInstance().putMotion(motionTS);

				// Minutes are not zero-padded, so 7:05 is shown as "7:5"; setAlarm still parses it
				// correctly.
				String alarmTimeString = Integer.toString(hourofday)+":"+Integer.toString(minuteofhour);
				alarmtimeTv.setText(alarmTimeString);
				methodMap$.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(methodMap$);
			}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();

		methodMap$.put("tree_key", sequence$);
			methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
			methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
			methodMap$.put("start_timestamp", System.currentTimeMillis());
			methodMap$.put("tId", Thread.currentThread().getId());
			methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
			
		
		// Load start is taken before super.onCreate, so the frame draw record covers layout
		// inflation and all setup.
		long startActivityTime$ = System.currentTimeMillis();
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings);
		
		// 액션바 설정
		Globallib.setActionbar(getSupportActionBar(), SettingsActivity.this);

		mPreferences_Alarm = getSharedPreferences("Alarm", MODE_PRIVATE);
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		CheckBox chkAlarmCb = (CheckBox)findViewById(R.id.settingAlarmCb); 
		alarmtimeTv = (TextView)findViewById(R.id.alarmtimeTv);

		// With the alarm off, the screen shows "21:00" with the checkbox cleared and ignores any
		// saved AlarmTime. With it on, the saved time is shown (default "21:00") and the checkbox
		// is set. Both paths then do the same event injection, API start and timing record.
		if(!mPreferences_Alarm.getBoolean("Alarm", false)){
			alarmtimeTv.setText("21:00");
			chkAlarmCb.setChecked(false);
			
			// The root view above the content view is cast to FrameLayout and handed, with this
			// activity, to RuntimeMotionInjector.
			FrameLayout view = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
			RuntimeMotionInjector.injectEvent(view, this);
			
			CerberusAPI api = new CerberusAPI(this.getApplicationContext(), "1", false);
			api.start();
			
			// Load finish is taken after all setup, and the draw record is tagged with this class
			// name as view_id.
			long finishActivityTime$ = System.currentTimeMillis();
			Map<String, Object> frameDrawTimeMap$ = new HashMap<String, Object>();
			frameDrawTimeMap$.put("view_type", "activity");
			frameDrawTimeMap$.put("load_start_timestamp",startActivityTime$);
			frameDrawTimeMap$.put("load_finish_timestamp",finishActivityTime$);
			frameDrawTimeMap$.put("view_id", this.getClass().getName());
			FrameDrawTimeDumpList.getInstance().add(frameDrawTimeMap$);

			methodMap$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$);			
		
			
			
			// Early return, so the checked-state setup below runs only when the alarm preference
			// is on.
			return;
		}
		alarmtimeTv.setText(mPreferences_Alarm.getString("AlarmTime", "21:00"));
		chkAlarmCb.setChecked(true);
		
		FrameLayout view = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
		RuntimeMotionInjector.injectEvent(view, this);
		
		CerberusAPI api = new CerberusAPI(this.getApplicationContext(), "1", false);
		api.start();
		
		long finishActivityTime$ = System.currentTimeMillis();
		Map<String, Object> frameDrawTimeMap$ = new HashMap<String, Object>();
		frameDrawTimeMap$.put("view_type", "activity");
		frameDrawTimeMap$.put("load_start_timestamp",startActivityTime$);
		frameDrawTimeMap$.put("load_finish_timestamp",finishActivityTime$);
		frameDrawTimeMap$.put("view_id", this.getClass().getName());
		FrameDrawTimeDumpList.getInstance().add(frameDrawTimeMap$);

		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
		
		
		
	}	
	/**
	 * Click handler for the save button. Other view ids skip the switch and only log the trace
	 * entry. It always returns true.
	 */
	public boolean saveSettingAlarmCb(View v) { 
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();

		methodMap$.put("tree_key", sequence$);
			methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
			methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
			methodMap$.put("start_timestamp", System.currentTimeMillis());
			methodMap$.put("tId", Thread.currentThread().getId());
			methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
			
		
		switch(v.getId()){ 
		case R.id.saveSettingAlarmBtn: 
					
			CheckBox chkAlarmCb = (CheckBox)findViewById(R.id.settingAlarmCb); 
			Editor chkEdit = mPreferences_Alarm.edit(); 
			
			chkEdit.putBoolean("Alarm", chkAlarmCb.isChecked()); 
			chkEdit.putString("AlarmTime", alarmtimeTv.getText().toString());
			// commit writes synchronously, so the value read back on the next line is the checkbox
			// state just stored; the alarm is then set or cancelled to match it.
			chkEdit.commit();
			setAlarm(mPreferences_Alarm.getBoolean("Alarm", false));
			
			
			break; 

		} 
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
		return true; 		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();

		methodMap$.put("tree_key", sequence$);
			methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
			methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
			methodMap$.put("start_timestamp", System.currentTimeMillis());
			methodMap$.put("tId", Thread.currentThread().getId());
			methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
			
		
		// Only key-down events are logged; holding a key logs each repeated key-down.
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				MotionVO motionTS = new MotionVO(System.currentTimeMillis(), SettingsActivity.this.getClass().getName(), "BackButton", "", "");
				MotionCollector.getInstance().putMotion(motionTS);
			}
			else if(keyCode == KeyEvent.KEYCODE_MENU){
				MotionVO motionTS = new MotionVO(System.currentTimeMillis(), SettingsActivity.this.getClass().getName(), "MenuButton", "", "");
				MotionCollector.getInstance().putMotion(motionTS);
			}
			else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
				MotionVO motionTS = new MotionVO(System.currentTimeMillis(), SettingsActivity.this.getClass().getName(), "VolumeUp", "", "");
				MotionCollector.getInstance().putMotion(motionTS);
			}
			else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
				MotionVO motionTS = new MotionVO(System.currentTimeMillis(), SettingsActivity.this.getClass().getName(), "VolumeDown", "", "");
				MotionCollector.getInstance().putMotion(motionTS);
			}
		}
		
		// Key handling is left to the superclass and its result is returned unchanged, so the
		// logging above never consumes a key such as Back.
		boolean result = super.onKeyDown(keyCode, event);
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
		return result;
	}
}
