/*
 * Collects study hours for each day from Sunday to Saturday, converts them to minutes, checks
 * them, and stores a new task along with the name, unit, amount and date range that arrive as
 * intent extras. onCreate reads those extras and binds the seven fields. Pressing the menu_next
 * item fills the shared week array through hoursToMinutes, rejects any day over 24 hours or an
 * all-zero week, and hands everything to dbSaveModule, which writes through DBHandler and returns
 * to TaskIndexActivity. Every method except init builds a trace map and adds it to
 * MethodTraceDumpList on its normal exits; clicks and hardware keys are reported to
 * MotionCollector.
 */
package com.draradex.proto.newsubject;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.draradex.proto.R;
import com.draradex.proto.db.DBHandler;
import com.draradex.proto.index.TaskIndexActivity;
import com.draradex.proto.lib.Globallib;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.index.CerberusAPI;
import org.dalmeren.profile.drawtime.FrameDrawTimeDumpList;
import org.dalmeren.scenario.MotionVO;
import org.dalmeren.scenario.RuntimeMotionInjector;

/**
 * Last step of task creation: collects per-day study hours for Sunday through Saturday,
 * validates them, and stores the task with the values passed in from the previous screen.
 */
public class TaskNewWeekActivity extends SherlockActivity {

	/**
	 * One handler serves every save; dbSaveModule opens it just before the insert and closes it
	 * right after, so no connection stays open between saves.
	 */
	private DBHandler dbHandler = new DBHandler(this);
	

	/**
	 * Bound in init; Sunday through Saturday map to indexes 0 to 6 of week.
	 */
	private EditText sunday_ed, monday_ed, tuesday_ed, wednesday_ed,
			thursday_ed, friday_ed, saturday_ed;

	private String name, unit;
	/**
	 * Each of these falls back to 0 when the matching extra is absent.
	 */
	private int amount, startDate, endDate;
	/**
	 * Holds minutes per day, with Sunday at index 0. It is overwritten on each Next press, and
	 * this same array is passed to createTask.
	 */
	private int[] week = new int[7];
	

	/**
	 * Inserts the task. A taskId below 1 counts as failure: a toast is shown and the screen stays
	 * open with its input, so the user can try again. On success it finishes and opens the index
	 * screen.
	 */
	private void dbSaveModule(String name, String unit, int amount,
			int startDate, int endDate, int[] week) {
		
		
		
		
		
		// Trace entry: a sequence key, the class and method names plus the parent method read from
		// fixed stack-trace positions, a start time, the thread id and the stack depth. It is
		// added to the list on each return path with an end time.
		int sequence$ = org.dalmeren.profile.method.MethodTraceDumpList.nextValue();
			java.util.Map<String, Object> map$ = new java.util.HashMap<String, Object>();
			
			map$.put("tree_key", sequence$);
			map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
			map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
			map$.put("start_timestamp", System.currentTimeMillis());
			map$.put("tId", Thread.currentThread().getId());
			map$.put("tLength",	Thread.currentThread().getStackTrace().length);
			map$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
		dbHandler.open();

		long taskId = dbHandler.createTask(name, amount, unit, startDate, endDate, week);

		dbHandler.close();
		// Only a positive id is taken as a stored row.
		if (taskId < 1) {
			Toast.makeText(getApplicationContext(), "에러가 발생했습니다.", Toast.LENGTH_SHORT).show();
			
			map$.put("end_timestamp", System.currentTimeMillis());
			org.dalmeren.profile.method.MethodTraceDumpList
					.getInstance().add(map$);
			
			return;
		}

		Intent intent = new Intent(this, TaskIndexActivity.class);
		// CLEAR_TOP closes any activities above an existing TaskIndexActivity in the task, so the
		// earlier creation screens do not stay on the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent);

		// Shown after leaving this screen; it uses the application context, which stays valid
		// after finish().
		Toast.makeText(getApplicationContext(),
				"좌측 상단 체크 버튼을 이용하여 그 날 학습한 분량을 기록하세요!",
				Toast.LENGTH_SHORT).show();
	
		
		
		map$.put("end_timestamp", System.currentTimeMillis());
		org.dalmeren.profile.method.MethodTraceDumpList
				.getInstance().add(map$);
	
		
	}

	/**
	 * Returns whole hours as minutes. Blank or whitespace-only text gives 0, so an empty field
	 * means no study that day.
	 */
	private int hoursToMinutes(String hoursText) {
		
			int sequence$ = org.dalmeren.profile.method.MethodTraceDumpList.nextValue();
				java.util.Map<String, Object> map$ = new java.util.HashMap<String, Object>();
				
				map$.put("tree_key", sequence$);
				map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				map$.put("start_timestamp", System.currentTimeMillis());
				map$.put("tId", Thread.currentThread().getId());
				map$.put("tLength",	Thread.currentThread().getStackTrace().length);
				map$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		

		int minutes = 0;

		if (!hoursText.trim().equals("")) {
			// " 3 " trims to "3", giving 180. Text such as "2.5" or letters makes parseInt throw
			// NumberFormatException, which leaves the method before its trace entry is added.
			minutes = Integer.parseInt(hoursText.trim()) * 60;
		}
		
		
				
				map$.put("end_timestamp", System.currentTimeMillis());
				org.dalmeren.profile.method.MethodTraceDumpList
						.getInstance().add(map$);
			
		
		return minutes;
	}

	/**
	 * Must run after setContentView, because findViewById only finds these fields once the layout
	 * is inflated.
	 */
	private void init() {

		Globallib.setActionbar(getSupportActionBar(), this);
		sunday_ed = (EditText) this.findViewById(R.id.sunday_ed);
		monday_ed = (EditText) this.findViewById(R.id.monday_ed);
		tuesday_ed = (EditText) this.findViewById(R.id.tuesday_ed);
		wednesday_ed = (EditText) this.findViewById(R.id.wednesday_ed);
		thursday_ed = (EditText) this.findViewById(R.id.thursday_ed);
		friday_ed = (EditText) this.findViewById(R.id.friday_ed);
		saturday_ed = (EditText) this.findViewById(R.id.saturday_ed);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
			int sequence$ = org.dalmeren.profile.method.MethodTraceDumpList.nextValue();
				java.util.Map<String, Object> map$ = new java.util.HashMap<String, Object>();
				
				map$.put("tree_key", sequence$);
				map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				map$.put("start_timestamp", System.currentTimeMillis());
				map$.put("tId", Thread.currentThread().getId());
				map$.put("tLength",	Thread.currentThread().getStackTrace().length);
				map$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		

		

		// Paired with finishActivityTime$ below to record how long this onCreate took for
		// FrameDrawTimeDumpList.
		final long startActivityTime$ = System.currentTimeMillis();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_task_new_week);

		// The previous screen supplies these values; this screen only adds the weekly hours.
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		unit = intent.getStringExtra("unit");
		amount = intent.getIntExtra("amount", 0);
		startDate = intent.getIntExtra("startDate", 0);
		endDate = intent.getIntExtra("endDate", 0);

		init();
		
		// Gives the content root view and this activity to RuntimeMotionInjector. This comes after
		// init so the layout already exists.
		RuntimeMotionInjector.injectEvent
			((FrameLayout) this.
				getWindow().
					getDecorView().
						findViewById(android.R.id.content).
							getRootView(), this);

		// Created and started on every onCreate, using the application context and the fixed
		// arguments shown.
		CerberusAPI cerberusAPI$ = new CerberusAPI
		(this.
			getApplicationContext(), 
				"1",
				false);
		
		cerberusAPI$.start();
		

		final long finishActivityTime$ = System.currentTimeMillis();

		Map<String, Object> profile$ = new HashMap<String, Object>();

		profile$.put("view_type", "activity");
		profile$.put("load_start_timestamp", startActivityTime$);
		profile$.put("load_finish_timestamp", finishActivityTime$);
		profile$.put("view_id", this.getClass().getName());

		            
		FrameDrawTimeDumpList.getInstance().add(profile$);
	
		
		
		map$.put("end_timestamp", System.currentTimeMillis());
		org.dalmeren.profile.method.MethodTraceDumpList
				.getInstance().add(map$);
	
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		
			int sequence$ = org.dalmeren.profile.method.MethodTraceDumpList.nextValue();
				java.util.Map<String, Object> map$ = new java.util.HashMap<String, Object>();
				
				map$.put("tree_key", sequence$);
				map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				map$.put("start_timestamp", System.currentTimeMillis());
				map$.put("tId", Thread.currentThread().getId());
				map$.put("tLength",	Thread.currentThread().getStackTrace().length);
				map$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		

		// Inflates task_next, which holds the menu_next item that onOptionsItemSelected checks
		// for.
		if (menu != null) {
			getSupportMenuInflater().inflate(R.menu.task_next, menu);
		}			
		
		
		map$.put("end_timestamp", System.currentTimeMillis());
		org.dalmeren.profile.method.MethodTraceDumpList
				.getInstance().add(map$);
	
		
		// Returning true lets the menu be displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
			int sequence$ = org.dalmeren.profile.method.MethodTraceDumpList.nextValue();
				java.util.Map<String, Object> map$ = new java.util.HashMap<String, Object>();
				
				map$.put("tree_key", sequence$);
				map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				map$.put("start_timestamp", System.currentTimeMillis());
				map$.put("tId", Thread.currentThread().getId());
				map$.put("tLength",	Thread.currentThread().getStackTrace().length);
				map$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
      
        
         
          System.out.println("d");
            
            MotionVO vo = null;
            
			// Reads the item id by reflection and turns it into its resource entry name for the
			// click record. Any exception is swallowed, so a failed record never stops the
			// handling below.
			try {
				vo = new MotionVO
					  (System.currentTimeMillis(),
					   this.getClass().getName(),
					   "Click",
					   "",
					   org.dalmeren.util.ClassCastUtil.getResource(this).
					    getResourceEntryName((Integer) item.getClass().getMethod("getItemId").invoke(item)));
				org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(vo);
			} catch (Exception e) {
				
			}
		
		System.out.println("d");
		// Only menu_next validates and saves; other items fall through and return true.
		if (item.getItemId() == R.id.menu_next) {

			week[0] = hoursToMinutes(sunday_ed.getText().toString());
			week[1] = hoursToMinutes(monday_ed.getText().toString());
			week[2] = hoursToMinutes(tuesday_ed.getText().toString());
			week[3] = hoursToMinutes(wednesday_ed.getText().toString());
			week[4] = hoursToMinutes(thursday_ed.getText().toString());
			week[5] = hoursToMinutes(friday_ed.getText().toString());
			week[6] = hoursToMinutes(saturday_ed.getText().toString());

			int total = 0;
			for (int i = 0; i < week.length; i++) {
				// The limit is 1440 minutes. An input of 24 gives 1440 and passes, while 25 gives
				// 1500 and is rejected.
				if (week[i] > 24 * 60) {
					Toast.makeText(getApplicationContext(), "24시간이 초과하였습니다. 시간을 다시 설정해주세요.", Toast.LENGTH_SHORT).show();
					
					map$.put("end_timestamp", System.currentTimeMillis());
					org.dalmeren.profile.method.MethodTraceDumpList
							.getInstance().add(map$);
				
				
					
					// Returns before anything is saved; the fields keep what the user typed.
					return false;
				}
			}
			for (int each : week) {
				total += each;
			}

			// A total of 0 means every day was blank or 0.
			if (total == 0) {
				Toast.makeText(getApplicationContext(), "총 시간이 0시간 입니다. 시간을 다시 설정해주세요.", Toast.LENGTH_SHORT).show();
				// Clears week so no values are carried over to the next attempt.
				for (int i = 0; i < week.length; i++) {
					week[i] = 0;
				}
				
				
				map$.put("end_timestamp", System.currentTimeMillis());
				org.dalmeren.profile.method.MethodTraceDumpList
						.getInstance().add(map$);
			
				
				
				
				return false;
			}

			// Reached only when every day is 24 hours or less and the sum is positive.
			dbSaveModule(name, unit, amount, startDate, endDate, week);

		}
		
		
		map$.put("end_timestamp", System.currentTimeMillis());
		org.dalmeren.profile.method.MethodTraceDumpList
				.getInstance().add(map$);
	
		
		// Returns true for every item that reaches this point, including items other than
		// menu_next and a failed save.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

			int sequence$ = org.dalmeren.profile.method.MethodTraceDumpList.nextValue();
				java.util.Map<String, Object> map$ = new java.util.HashMap<String, Object>();
				
				map$.put("tree_key", sequence$);
				map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				map$.put("start_timestamp", System.currentTimeMillis());
				map$.put("tId", Thread.currentThread().getId());
				map$.put("tLength",	Thread.currentThread().getStackTrace().length);
				map$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		        
	
		        // Only key presses are recorded, so each press is logged once and the matching
		        // release is not.
		        if (event.getAction() == KeyEvent.ACTION_DOWN)
	        {
		            if (keyCode == KeyEvent.KEYCODE_BACK)
	            	    org.dalmeren.event.collection.MotionCollector.getInstance().putMotion
	                			(new org.dalmeren.scenario.MotionVO
	                       (System.currentTimeMillis(),
	                     this.getClass().getName(),
	                "BackButton",
	          "",
	        ""));
		            else if (keyCode == KeyEvent.KEYCODE_MENU)
	            	    org.dalmeren.event.collection.MotionCollector.getInstance().putMotion
	                			(new org.dalmeren.scenario.MotionVO
	                       (System.currentTimeMillis(),
	                     this.getClass().getName(),
	                "MenuButton",
	          "",
	        ""));
		            else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
	            	    org.dalmeren.event.collection.MotionCollector.getInstance().putMotion
	                			(new org.dalmeren.scenario.MotionVO
	                       (System.currentTimeMillis(),
	                     this.getClass().getName(),
	                "VolumeUp",
	          "",
	        ""));
		            else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
	            	    org.dalmeren.event.collection.MotionCollector.getInstance().putMotion
	                			(new org.dalmeren.scenario.MotionVO
	                       (System.currentTimeMillis(),
	                     this.getClass().getName(),
	                "VolumeDown",
	          "",
	        ""));
    	}
		        

		// The super call handles the key after it is recorded, so Back still closes the screen,
		// and its result is what this method returns.
		boolean handled = super.onKeyDown(keyCode, event);
		
		
		map$.put("end_timestamp", System.currentTimeMillis());
		org.dalmeren.profile.method.MethodTraceDumpList
				.getInstance().add(map$);
	
		
		return handled;
	}

}
