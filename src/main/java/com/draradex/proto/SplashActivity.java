/*
 * On launch, the splash screen reads every task from the database and calls todayUpdate for each
 * task that covers today's date and was not already updated today. It then waits three seconds
 * before opening the task index. Each method here also builds a timing map (key, class, method,
 * thread, stack depth, caller, start and end time) and adds it to MethodTraceDumpList just before
 * it returns. onCreate also logs load times to FrameDrawTimeDumpList, hands the root view to
 * RuntimeMotionInjector and starts a CerberusAPI. onKeyDown records Back, Menu and volume presses
 * as MotionVO entries, and onDestroy cancels the delayed switch through the handler that onCreate
 * creates.
 */
package com.draradex.proto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.draradex.proto.db.DBHandler;
import com.draradex.proto.index.TaskIndexActivity;
import com.draradex.proto.lib.Allot;
import com.draradex.proto.model.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.index.CerberusAPI;
import org.dalmeren.profile.drawtime.FrameDrawTimeDumpList;
import org.dalmeren.profile.method.MethodTraceDumpList;
import org.dalmeren.scenario.MotionVO;
import org.dalmeren.scenario.RuntimeMotionInjector;

public class SplashActivity extends SherlockActivity {

	/** Opens the task list after 3 s; onDestroy drops the message if the splash is left first. */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//CERBERUS VAR : 수집 변수
		int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
		Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
		cerberus_method_item.put("tree_key",cerberus_method_tree_key);
		// Index 2 of getStackTrace() is taken as this method's own frame (on Android, 0 is
		// VMStack.getThreadStackTrace and 1 is Thread.getStackTrace), and index 3 below as its
		// caller; moving these lines into a helper shifts every index by one.
		cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
		cerberus_method_item.put("tId", Thread.currentThread().getId());
		cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
		cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
		// Taken before super.onCreate and setContentView, so layout inflation and the database
		// pass count toward the activity's load time.
		Long cerberus_frame_load_start_timestamp=System.currentTimeMillis();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		DBHandler dbHandler = new DBHandler(this);
		dbHandler.open();

		ArrayList<Task> tasks = new ArrayList<Task>();
		tasks = dbHandler.getAllTasks();
		// Today's date is formatted with Allot.sdf and parsed into an int, so it can be compared
		// numerically with each task's update date, start time and end time; parseInt throws
		// NumberFormatException if the formatted text is not a plain integer.
		int today_int = Integer.parseInt(Allot.sdf.format(Calendar.getInstance()
				.getTime()));
		for (Task task : tasks) {
			Log.d("SplashActivity", "check today...");
			// A task whose update date already equals today is skipped, so opening the splash
			// again on the same day does not repeat the update.
			if (task.getUpdateDate() != today_int) {
				Log.d("SplashActivity",
						task.getUpdateDate() + "");
				// Both bounds are inclusive: with start 5 and end 9, a today value of 5 or 9
				// passes, while 4 or 10 does not.
				if (today_int >= task.getStartTime()
						&& today_int <= task.getEndTime()) {
					dbHandler.todayUpdate(0, task.getId(), true);
				}
			}
		}

		Log.d("SplashActivity", "today allot update done!");

		// The database handler is closed before the delayed switch is scheduled, so no connection
		// stays open while the splash waits.
		dbHandler.close();

		// Created without a Looper argument, the handler binds to the thread running onCreate, so
		// handleMessage runs on the main thread, where starting an activity is allowed.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				//CERBERUS VAR : 수집 변수
				int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
				Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
				cerberus_method_item.put("tree_key",cerberus_method_tree_key);
				cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
				cerberus_method_item.put("tId", Thread.currentThread().getId());
				cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
				cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
				
				Intent intent = new Intent(SplashActivity.this,
						TaskIndexActivity.class);
				startActivity(intent);

				// Finishing after startActivity takes the splash off the back stack, so Back from
				// the task index does not return here.
				finish();
				cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(cerberus_method_item);
			};
		};

		// The message code 0 must match the removeMessages(0) call in onDestroy; if one changes
		// without the other, the pending switch can no longer be cancelled.
		handler.sendEmptyMessageDelayed(0, 3000);
		
		//CERBERUS METHOD
		//CERBERUS :모션 Injector
		//노드 중 최상위 노드와 엑티비티 관리자를 인자로 넘김
		RuntimeMotionInjector.injectEvent((FrameLayout)this.getWindow().getDecorView().findViewById(android.R.id.content).getRootView(),this);
		//CERBERUS :Profile 시작하기
		CerberusAPI cerberusAPI = new CerberusAPI(this.getApplicationContext(),"1",false);
		cerberusAPI.start();
		
		//CERBERUS VAR : 수집 변수
		Long cerberus_frame_load_finish_timestamp=System.currentTimeMillis();
		Map<String, Object> cerberus_frame_draw_time_item=new HashMap<String, Object>();
		cerberus_frame_draw_time_item.put("view_type", "activity");
		cerberus_frame_draw_time_item.put("load_start_timestamp", cerberus_frame_load_start_timestamp);
		cerberus_frame_draw_time_item.put("load_finish_timestamp", cerberus_frame_load_finish_timestamp);
		cerberus_frame_draw_time_item.put("view_id", this.getClass().getName());
		//CERBERUS VAR 수집 데이터 추가
		FrameDrawTimeDumpList.getInstance().add(cerberus_frame_draw_time_item);			
		
		// Set last, so this method's record spans the database pass, the scheduling and all
		// profiling setup.
		cerberus_method_item.put("end_timestamp", System.currentTimeMillis());			
		MethodTraceDumpList.getInstance().add(cerberus_method_item);
	}

	@Override
	protected void onDestroy() {
		//CERBERUS VAR : 수집 변수
		int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
		Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
		cerberus_method_item.put("tree_key",cerberus_method_tree_key);
		cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
		cerberus_method_item.put("tId", Thread.currentThread().getId());
		cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
		cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// Leaving the splash before 3 s (Back) must not open the task list later.
		handler.removeMessages(0);
		// The handler is cleared before super.onDestroy, and the trace entry is closed only after
		// it, so the record covers the full teardown.
		super.onDestroy();
		cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(cerberus_method_item);
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		//CERBERUS VAR : 수집 변수
		int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
		Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
		cerberus_method_item.put("tree_key",cerberus_method_tree_key);
		cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
		cerberus_method_item.put("tId", Thread.currentThread().getId());
		cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
		cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
		//CERBERUS :모션 추출 및 저장
		  switch(e.getAction()){
	    	case KeyEvent.ACTION_DOWN:
	    		if(keycode == KeyEvent.KEYCODE_BACK){

	    			// Each motion stores the time, this activity's class name and a key label; the
	    			// two empty strings fill fields that key presses do not use.
	    			MotionVO m = new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"BackButton","","");
	    			
	    			MotionCollector.getInstance().putMotion(m);
	    		}
	    		else if(keycode== KeyEvent.KEYCODE_MENU){
	    			MotionVO m = new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"MenuButton","","");
	    			
	    			MotionCollector.getInstance().putMotion(m);
	    		}else if(keycode== KeyEvent.KEYCODE_VOLUME_UP){
	    			MotionVO m = new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"VolumeUp","","");
	    			
	    			MotionCollector.getInstance().putMotion(m);
	    		}else if(keycode== KeyEvent.KEYCODE_VOLUME_DOWN){
	    			MotionVO m = new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"VolumeDown","","");
	    			
	    			MotionCollector.getInstance().putMotion(m);
	    		}
	    	}

		  // Recording happens before super.onKeyDown, and its result is returned unchanged, so the
		  // default key handling, including Back, still runs.
		  boolean cerberus_ret_value = super.onKeyDown(keycode, e);
		  cerberus_method_item.put("end_timestamp", System.currentTimeMillis());			
		  MethodTraceDumpList.getInstance().add(cerberus_method_item);
		  return cerberus_ret_value;
	}
}
