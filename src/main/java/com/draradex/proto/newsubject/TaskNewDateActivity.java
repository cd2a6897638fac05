/*
 * Lets the user pick a start date and an end date for a new task, checks that the end comes after
 * the start, and passes both on to TaskNewWeekActivity together with the extras this screen was
 * started with. The two buttons open date-picker dialogs that share one listener. The
 * datepickerCheck flag, set by the button handler before the dialog is shown, tells that listener
 * which label and which Calendar to update. The Next menu item turns both Calendars into integers
 * and compares them. Along the way, each traced method files a map of its key, names, thread and
 * timestamps into MethodTraceDumpList, and clicks, date picks and hardware keys are pushed to
 * MotionCollector.
 */
package com.draradex.proto.newsubject;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.draradex.proto.R;
import com.draradex.proto.lib.Allot;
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
import org.dalmeren.util.ClassCastUtil;

/**
 * Extends SherlockActivity, so the action bar and the options menu come from getSupportActionBar
 * and getSupportMenuInflater rather than the platform calls.
 */
public class TaskNewDateActivity extends SherlockActivity {

	/**
	 * The dialog ids are final int fields set from constants, which makes them constant
	 * expressions and lets them serve as case labels in onCreateDialog; dropping final would break
	 * that switch.
	 */
	final int START_DATE_DIALOG_ID = 0; 
	final int END_DATE_DIALOG_ID = 1; 
	
	// 시작 날짜와 마감 날짜 버튼을 눌렀는지 안눌렀는지 확인하는 변수
	private int datepickerCheck = 0;
	/**
	 * Bundle from the launching intent, kept so the Next handler can add the date range to it and
	 * forward everything to the next screen.
	 */
	Bundle extras;
	
	// 시작 날짜 버튼과 마감 날짜 버튼
	private Button startBtn;
	private Button endBtn;
	EditText inputTotal_ed;

	/**
	 * Both Calendars hold the moment the activity object was built, so until the user picks dates
	 * they are equal and the Next check refuses the range; set(year, month, day) later changes
	 * only the date fields and keeps this time of day.
	 */
	Calendar startTime = Calendar.getInstance();
	Calendar endTime = Calendar.getInstance();


	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Opens a trace record for this call: a key from MethodTraceDumpList.nextValue(), class
		// and method names read from stack frame 2, the parent method name from frame 3, thread
		// id, stack depth and a start time. The same block opens each traced method below, and the
		// map is added to MethodTraceDumpList only after end_timestamp is set, on every return
		// path.
		int tree_key$ = MethodTraceDumpList.nextValue();Map method_trace_map$ = new HashMap();
		method_trace_map$.put("tree_key", tree_key$);
		method_trace_map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		method_trace_map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		method_trace_map$.put("start_timestamp",  System.currentTimeMillis());
		method_trace_map$.put("tId",  Thread.currentThread().getId());
		method_trace_map$.put("tLength",  Thread.currentThread().getStackTrace().length);
		method_trace_map$.put("parent",  Thread.currentThread().getStackTrace()[3].getMethodName());
		// The start time is taken before super.onCreate, so the load time recorded below covers
		// layout inflation, init and the injector and API setup.
		final long start_activity_time$ = System.currentTimeMillis();super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_new_date);
		// Kept for onOptionsItemSelected, which writes into this same Bundle; the Next step needs
		// it to be non-null, so this screen expects to be launched with extras.
		extras = getIntent().getExtras();
		// init must run after setContentView, because it looks up the buttons in the inflated
		// layout.
		init();
		// Hands the root view of the content frame to RuntimeMotionInjector along with this
		// activity, once the layout and button labels are in place.
		RuntimeMotionInjector.injectEvent((FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content).getRootView(),this);
		// Creates and starts a CerberusAPI on the application context with the arguments "1" and
		// false, each time the activity is created.
		CerberusAPI cerberusApi = new CerberusAPI(getApplicationContext(), "1", false);
		cerberusApi.start();
		final long finish_activity_time$ = System.currentTimeMillis();
			// Files one activity-load entry in FrameDrawTimeDumpList. It spans from before
			// super.onCreate to after the API start and is keyed by this class's full name.
			Map draw_map$ = new HashMap();
			draw_map$.put("view_type", "activity");
			draw_map$.put("load_start_timestamp", start_activity_time$);
			draw_map$.put("load_finish_timestamp", finish_activity_time$);
			draw_map$.put("view_id", this.getClass().getName());
			FrameDrawTimeDumpList.getInstance().add(draw_map$);method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(method_trace_map$);
}

	/** 시작 날자 지정 버튼 클릭시 날짜지정 다이얼로그 띄움 */
	public void startOnClick(View view) {
		int tree_key$ = MethodTraceDumpList.nextValue();Map method_trace_map$ = new HashMap();
		method_trace_map$.put("tree_key", tree_key$);
		method_trace_map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		method_trace_map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		method_trace_map$.put("start_timestamp",  System.currentTimeMillis());
		method_trace_map$.put("tId",  Thread.currentThread().getId());
		method_trace_map$.put("tLength",  Thread.currentThread().getStackTrace().length);
		method_trace_map$.put("parent",  Thread.currentThread().getStackTrace()[3].getMethodName());
		// The flag must be set before showDialog, so that when the user confirms, the shared
		// listener updates the start label and startTime; the value 1 selects that branch.
		datepickerCheck = 1;
		// showDialog builds the dialog through onCreateDialog only on the first call for an id and
		// reuses it afterwards, so the picker opens on today the first time and keeps whatever
		// date it last held after that.
		showDialog(START_DATE_DIALOG_ID);method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(method_trace_map$);
}
	
	/**
	 * 마감 날자 지정 버튼 클릭시 날짜지정 다이얼로그 띄움
	 */
	public void endOnClick(View view) {
		int tree_key$ = MethodTraceDumpList.nextValue();Map method_trace_map$ = new HashMap();
		method_trace_map$.put("tree_key", tree_key$);
		method_trace_map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		method_trace_map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		method_trace_map$.put("start_timestamp",  System.currentTimeMillis());
		method_trace_map$.put("tId",  Thread.currentThread().getId());
		method_trace_map$.put("tLength",  Thread.currentThread().getStackTrace().length);
		method_trace_map$.put("parent",  Thread.currentThread().getStackTrace()[3].getMethodName());
		// The value 2 routes the shared listener to the end label and endTime.
		datepickerCheck = 2;
		showDialog(END_DATE_DIALOG_ID);method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(method_trace_map$);
	    }

	/**
	 * 액션바에 다음 버튼 메뉴를 생성
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int tree_key$ = MethodTraceDumpList.nextValue();Map method_trace_map$ = new HashMap();
		method_trace_map$.put("tree_key", tree_key$);
		method_trace_map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		method_trace_map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		method_trace_map$.put("start_timestamp",  System.currentTimeMillis());
		method_trace_map$.put("tId",  Thread.currentThread().getId());
		method_trace_map$.put("tLength",  Thread.currentThread().getStackTrace().length);
		method_trace_map$.put("parent",  Thread.currentThread().getStackTrace()[3].getMethodName());
		// Inflates the next-button menu only when a menu is given; true is returned either way, so
		// the menu is shown.
		if (menu != null) {
			getSupportMenuInflater().inflate(R.menu.task_next, menu);
		}method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(method_trace_map$);
		return true;
	}
	
	/**
	 * 버튼에 포커스 였을 때, 옵션 메뉴 클릭시 각 버튼에 적용된 액션을 실행시키는 부분
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int tree_key$ = MethodTraceDumpList.nextValue();Map method_trace_map$ = new HashMap();
		method_trace_map$.put("tree_key", tree_key$);
		method_trace_map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		method_trace_map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		method_trace_map$.put("start_timestamp",  System.currentTimeMillis());
		method_trace_map$.put("tId",  Thread.currentThread().getId());
		method_trace_map$.put("tLength",  Thread.currentThread().getStackTrace().length);
		method_trace_map$.put("parent",  Thread.currentThread().getStackTrace()[3].getMethodName());
		// Prints "d" to standard output before and after recording the click.
		System.out.println("d");
		try {
			// Records the click as a motion named after the item's resource entry. Any exception
			// from the lookup or the collector is swallowed, so the menu action still runs.
			MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"Click","",ClassCastUtil.getResource(this).getResourceEntryName(item.getItemId())));
		} catch (Exception e) {}
	        System.out.println("d");
		// Only menu_next is handled; any other item falls through to return true without calling
		// super.
		switch(item.getItemId()) {
		case R.id.menu_next: 	//다음 버튼을 눌렀을 때, 범위 확인 후 다음 activity로 넘어가는 부분
			Intent intent = new Intent(this, TaskNewWeekActivity.class);
			// Both dates are formatted with the shared Allot.sdf pattern and parsed as integers.
			// The check below relies on that integer growing with the date, and parseInt throws if
			// the pattern yields anything but an optional sign and digits.
			int startDate = Integer.parseInt(Allot.sdf.format(startTime.getTime()));
			int endDate = Integer.parseInt(Allot.sdf.format(endTime.getTime()));
			
			// A zero or negative difference refuses the range, so the end must be strictly later
			// than the start. With both pickers untouched the two values match, the difference is
			// 0, and the press is refused.
			if((endDate-startDate) <= 0) //날짜의 범위가 잘못 되었을 때 경고 메세지창 출력
			{
				// Shows a short warning toast and stays on this screen.
				Toast.makeText(getApplicationContext(), "\uf9cf\u247a\ufffd\ufffd\ufffd\ufffd\uc1f1\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ub304\ufffd\ufffd\u6fe1\ufffd \ufffd\ufffd\u317c\ufffd\ufffd\ufffd\ufffd\ub301\ufffd\uc1f0\ufffd\u2478\ufffd\ufffd\ufffd\ufffd\ufffd.", Toast.LENGTH_SHORT).show();
				method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(method_trace_map$);
				// Closes the trace record before returning false, so the refused press is reported
				// as not handled.
				return false; 
			}
			else
			{
				// Adds the range to the incoming Bundle, so the week screen gets the earlier
				// extras plus startDate and endDate; a second press overwrites the same keys.
				extras.putInt("startDate", startDate);
				extras.putInt("endDate", endDate);
				intent.putExtras(extras);
				startActivity(intent);
			}
			break;
		} 	
		method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(method_trace_map$);
		return true;	
	}
	
	/** 액션바와 버튼을 설정하고 현재날짜를 표시하는 부분 */
	private void init() {

		// 액션바에 현재 창에서 필요한 버튼의 동작을 추가하기 위해 호출
		Globallib.setActionbar(getSupportActionBar(), this);

		startBtn = (Button) findViewById(R.id.startBtn);
		endBtn = (Button) findViewById(R.id.endBtn);
		// Labels both buttons with today's date, while startTime and endTime already hold the
		// creation time, so labels and stored dates agree when the screen opens.
		updateDisplay();
}

	
	/** 현재날자 가져오기 */
    private void updateDisplay() {
		int tree_key$ = MethodTraceDumpList.nextValue();Map method_trace_map$ = new HashMap();
		method_trace_map$.put("tree_key", tree_key$);
		method_trace_map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		method_trace_map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		method_trace_map$.put("start_timestamp",  System.currentTimeMillis());
		method_trace_map$.put("tId",  Thread.currentThread().getId());
		method_trace_map$.put("tLength",  Thread.currentThread().getStackTrace().length);
		method_trace_map$.put("parent",  Thread.currentThread().getStackTrace()[3].getMethodName());
    	//시작 버튼 과 마감 버튼에 현재 날자 표시해주는 부분
		Calendar c = Calendar.getInstance();
    	// Reads today from a fresh Calendar; the month is zero-based, and startBtnDisplay and
    	// endBtnDisplay correct that when they write the label.
    	int year   = c.get(Calendar.YEAR);
    	int month  = c.get(Calendar.MONTH);
    	int day    = c.get(Calendar.DAY_OF_MONTH);
    	startBtnDisplay(year, month, day);
    	endBtnDisplay(year, month, day);
		method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(method_trace_map$);
    }  // end of updateDisplay

    /** 시작 버튼에 시작 날자 표시 */
    private void startBtnDisplay(int year, int month, int day) {
		int tree_key$ = MethodTraceDumpList.nextValue();Map method_trace_map$ = new HashMap();
		method_trace_map$.put("tree_key", tree_key$);
		method_trace_map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		method_trace_map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		method_trace_map$.put("start_timestamp",  System.currentTimeMillis());
		method_trace_map$.put("tId",  Thread.currentThread().getId());
		method_trace_map$.put("tLength",  Thread.currentThread().getStackTrace().length);
		method_trace_map$.put("parent",  Thread.currentThread().getStackTrace()[3].getMethodName());
        // Builds "year-month-day" without zero padding; a month value of 0 and a day of 5 give a
        // label ending in "-1-5".
        startBtn.setText(
            new StringBuilder()
                    .append(year).append("-")
                    .append((month + 1)).append("-") //달은 1 더해주기
                    .append(day)
                    );
		method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(method_trace_map$);
    }
    
    /** 마감 버튼에 마감 날자 표시 */
    private void endBtnDisplay(int year, int month, int day) {
		int tree_key$ = MethodTraceDumpList.nextValue();Map method_trace_map$ = new HashMap();
		method_trace_map$.put("tree_key", tree_key$);
		method_trace_map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		method_trace_map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		method_trace_map$.put("start_timestamp",  System.currentTimeMillis());
		method_trace_map$.put("tId",  Thread.currentThread().getId());
		method_trace_map$.put("tLength",  Thread.currentThread().getStackTrace().length);
		method_trace_map$.put("parent",  Thread.currentThread().getStackTrace()[3].getMethodName());
        // Same format as the start label; only the text changes here, because endTime is set by
        // the listener.
        endBtn.setText(
            new StringBuilder()
                    .append(year).append("-")
                    .append((month + 1)).append("-") //달은 1 더해주기
                    .append(day)
                    );
		method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(method_trace_map$);
    }

	/**날짜지정 다이얼로그 생성*/
	protected Dialog onCreateDialog(int id) {
		int tree_key$ = MethodTraceDumpList.nextValue();Map method_trace_map$ = new HashMap();
		method_trace_map$.put("tree_key", tree_key$);
		method_trace_map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		method_trace_map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		method_trace_map$.put("start_timestamp",  System.currentTimeMillis());
		method_trace_map$.put("tId",  Thread.currentThread().getId());
		method_trace_map$.put("tLength",  Thread.currentThread().getStackTrace().length);
		method_trace_map$.put("parent",  Thread.currentThread().getStackTrace()[3].getMethodName());
		// Each new dialog opens on today's date. Both ids build an identical DatePickerDialog
		// bound to mDateSetListener, so only datepickerCheck tells which button opened it.
		Calendar c = Calendar.getInstance();
		int year   = c.get(Calendar.YEAR);
		int month  = c.get(Calendar.MONTH);
		int day    = c.get(Calendar.DAY_OF_MONTH);
		switch (id) 
		{
			case START_DATE_DIALOG_ID:	//시작날짜 선택 다이얼로그의 경우
				{DatePickerDialog DatePicker_dialog$ = new DatePickerDialog(this, mDateSetListener, year, month, day);method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
					MethodTraceDumpList.getInstance().add(method_trace_map$);
					return DatePicker_dialog$;}
			case END_DATE_DIALOG_ID:	//마감날짜 선택 다이얼로그의 경우
				{DatePickerDialog DatePicker_dialog$ = new DatePickerDialog(this, mDateSetListener, year, month, day);method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
					MethodTraceDumpList.getInstance().add(method_trace_map$);
					return DatePicker_dialog$;}	
		}method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(method_trace_map$);
		return null;
	}

	/** 날짜 설정 리스너 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Called by either dialog with the picked year, zero-based month and day when the user
		// confirms.
		public void onDateSet(DatePicker view, int year, int month, int day) {
			int tree_key$ = MethodTraceDumpList.nextValue();Map method_trace_map$ = new HashMap();
			method_trace_map$.put("tree_key", tree_key$);
			method_trace_map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
			method_trace_map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
			method_trace_map$.put("start_timestamp",  System.currentTimeMillis());
			method_trace_map$.put("tId",  Thread.currentThread().getId());
			method_trace_map$.put("tLength",  Thread.currentThread().getStackTrace().length);
			method_trace_map$.put("parent",  Thread.currentThread().getStackTrace()[3].getMethodName());
			// Records the pick as "year,month,day" with the zero-based month and the picker view's
			// resource entry name. Here this is the anonymous listener, so the recorded class name
			// is the listener's class, not the activity's.
			MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"DatePicker",year+","+month+","+day,view.getResources().getResourceEntryName(view.getId())));
			// A flag of 1 or 2 chooses the start or the end side, and either branch resets it to
			// 0, so a later confirmation with no button press in between changes nothing.
			if(datepickerCheck == 1) {
				//다이얼로그에서 시작 날자를 선택하고 적용을 누른경우
				startBtnDisplay(year, month, day);
				
				// Only the year, month and day change; the hour and minutes stay those set when
				// the Calendar was created.
				startTime.set(year, month, day);
				datepickerCheck = 0;
			}
			else if(datepickerCheck == 2) {	
				//다이얼로그에서 마감 날자를 선택하고 적용을 누른경우
				endBtnDisplay(year, month, day);
				
				endTime.set(year, month, day);
				datepickerCheck = 0;
			}method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(method_trace_map$);
			}
	};
	
	/**
	* 이 아래부터는 사용자의 입력을 구분하기 위한 화면 입력 부분이다.
	* store motion event
	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int tree_key$ = MethodTraceDumpList.nextValue();Map method_trace_map$ = new HashMap();
		method_trace_map$.put("tree_key", tree_key$);
		method_trace_map$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		method_trace_map$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		method_trace_map$.put("start_timestamp",  System.currentTimeMillis());
		method_trace_map$.put("tId",  Thread.currentThread().getId());
		method_trace_map$.put("tLength",  Thread.currentThread().getStackTrace().length);
		method_trace_map$.put("parent",  Thread.currentThread().getStackTrace()[3].getMethodName());
	// Only key-down events are recorded. Back, menu, volume up and volume down each push a motion
	// with the key's name and empty values, and other keys push nothing.
	if(event.getAction()==KeyEvent.ACTION_DOWN)
        if(keyCode==KeyEvent.KEYCODE_BACK){
        	MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"BackButton","",""));
            //이벤트 출력
        }
        else if(keyCode==KeyEvent.KEYCODE_MENU){
        	MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"MenuButton","",""));
            //이벤트 출력
        }
        else if(keyCode==KeyEvent.KEYCODE_VOLUME_UP){
        	MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"VolumeUp","",""));
            //이벤트 출력
        }
        else if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){
        	MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(),this.getClass().getName(),"VolumeDown","",""));
            //이벤트 출력
        }
	// Always delegates to super after recording and returns its result, so default key handling,
	// such as back closing the screen, is kept.
	boolean boolean_return$ = super.onKeyDown(keyCode, event);method_trace_map$.put("end_timestamp",  System.currentTimeMillis());
MethodTraceDumpList.getInstance().add(method_trace_map$);
return boolean_return$;
}
}
