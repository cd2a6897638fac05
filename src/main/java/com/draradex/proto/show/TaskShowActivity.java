/*
 * Shows one task's details and progress, loaded from DBHandler by the "id" long extra. Two
 * ProgressWheel views show elapsed days and completed amount, and there are buttons to record
 * progress through CustomInputDialog or to edit the task in TaskEditActivity. init reads the task
 * and fills every view; it runs from onCreate and again from onResume. onResume reopens dbHandler,
 * and onPause closes it. Each lifecycle and click method saves a trace map (sequence value, class
 * and method names, thread id, stack depth, parent method, start and end times) to
 * MethodTraceDumpList. User clicks and key presses are saved as MotionVO entries through
 * MotionCollector.
 */
package com.draradex.proto.show;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.draradex.proto.R;
import com.draradex.proto.cal.CalendarView;
import com.draradex.proto.db.DBHandler;
import com.draradex.proto.lib.Allot;
import com.draradex.proto.lib.Globallib;
import com.draradex.proto.model.Task;
import com.draradex.proto.view.CustomInputDialog;
import com.draradex.proto.view.TaskEditActivity;
import com.flurry.android.FlurryAgent;
import com.urqa.clientinterface.URQAController;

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

public class TaskShowActivity extends SherlockFragmentActivity{
	/**
	 * Row id of the shown task, read from the "id" extra; 0 means the extra was missing and the
	 * screen closes.
	 */
	private long taskId;
	/**
	 * Built when the field is initialised, before onCreate runs, with this activity as its
	 * context. Callers must open it before querying, and onPause closes it.
	 */
	private DBHandler dbHandler = new DBHandler(this);
	/**
	 * Loaded by init and read again by updateCircleProgressBar, so init must set it before that
	 * method runs.
	 */
	private Task task;

	private TextView titleTv;
	private TextView unitTv;
	private TextView rangeTv;
	private TextView orderDateTv;
	private TextView todayDoneExpectTv;
	private TextView totalTv;
	private TextView totalDoneExpectTv;
	
	
	/**
	 * Reads the task and its amounts from the database and writes them into the views. It also
	 * decides whether the check button is shown, from where today falls against the task's start
	 * and end. It runs on every resume, so the figures are read fresh each time the activity
	 * returns to the foreground.
	 */
	private void init(){
		
        taskId = this.getIntent().getLongExtra("id", 0);
		// A missing extra gives the default 0, which is treated as no task. The activity shows a
		// failure toast, finishes, and skips all view setup.
		if (taskId == 0){
			Toast.makeText(getApplicationContext(), "값을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		
		
		titleTv = (TextView) findViewById(R.id.nameTv);
		rangeTv = (TextView) findViewById(R.id.rangeTv);
		unitTv = (TextView) findViewById(R.id.unitTv);
		orderDateTv = (TextView) findViewById(R.id.orderDateTv);
		todayDoneExpectTv = (TextView) findViewById(R.id.todayDoneExpectTv);
		totalDoneExpectTv = (TextView) findViewById(R.id.totalDoneExpectTv);
		totalTv = (TextView) findViewById(R.id.totalTv);
		
		// Opened here as well as in onResume, because init is also called from onCreate, where
		// nothing else has opened the handler.
		dbHandler.open();
		try{
		task = dbHandler.getTask(taskId);
		} catch (Exception e){
			Toast.makeText(getApplicationContext(), "값을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
    	titleTv.setText(task.getTitle());
    	rangeTv.setText(task.getRange().toString());
		unitTv.setText(task.getUnit());
		
		// Today's expected and done amounts, plus the total done amount, are read once here and
		// used for the text fields at the end of init.
		int todayExpectAmount = dbHandler.getTodayExpectAmount(task.getId());
		int todayDoneAmount = dbHandler.getTodayDoneAmount(task.getId());
		int doneAmount = dbHandler.getDoneAmount(task.getId());
		int range = task.getRange();
		
		// Needs task to be set already, because the wheel computation reads its start and end
		// times.
		updateCircleProgressBar();
		
		long startTime = task.getStartTime();
		long endTime = task.getEndTime();
		// Today is formatted with Allot.sdf and parsed as a number. The comparisons below only
		// hold if startTime and endTime are stored in that same numeric format.
		long today = Long.parseLong(Allot.sdf.format(Calendar.getInstance().getTime()));

		
		//checkBtn
		Button checkBtn = (Button) findViewById(R.id.checkBtn);
		
		// Before the start date, the label shows the days left and the check button is hidden.
		// Within the range, inclusive at both ends, it shows the day count and the button records
		// progress. After the end date, it shows a deadline notice and hides the button.
		if(today < startTime){
			orderDateTv.setText("시작하기까지 "+Allot.getDiffDayCount(today+"", startTime+"")+"일 남았습니다.");
			Toast.makeText(getApplicationContext(), "아직 시작하지 않았습니다.", Toast.LENGTH_SHORT).show();
			checkBtn.setVisibility(View.INVISIBLE);
		} else			
			if(today >= startTime && today <= endTime){
			orderDateTv.setText(Allot.getDiffDayCount(startTime+"", today+"")+"일째");
			// A click listener is installed only in the in-range branch. In the other two branches
			// the button is hidden and has no listener.
			checkBtn.setOnClickListener(new CheckOnClick(taskId , this));
		} else 
			if (today > endTime){
				orderDateTv.setText("마감날짜가 지났습니다.");
				Toast.makeText(getApplicationContext(), "마감 날짜가 지났습니다.", Toast.LENGTH_SHORT).show();
				checkBtn.setVisibility(View.INVISIBLE);
		}
		
		//editBtn
    	Button editBtn = (Button) findViewById(R.id.editBtn);
    	// Opens TaskEditActivity with this task's id under the same "id" key that init reads.
    	editBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				int sequence$ = MethodTraceDumpList.nextValue();
				Map<String, Object> methodMap$ = new HashMap<String, Object>();
				methodMap$.put("tree_key", sequence$);
				methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				methodMap$.put("start_timestamp", System.currentTimeMillis());
				methodMap$.put("tId", Thread.currentThread().getId());
				methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
				methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
				System.out.println("d");
				try {    
		            // Logs the click under the view's resource entry name. If that lookup throws,
		            // for example for a view without a valid id, the fallback logs a TextView's
		            // text instead.
		            MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(),
		                                                    "Click", "", v.getResources().getResourceEntryName(v.getId())));
		            
		        } catch (Exception e) {
		            if ( v instanceof TextView){
		            MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(),
		                                                    "TextClick",((TextView)v).getText().toString(),""));
		            }
		        }
				System.out.println("d");
				Intent editTaskIntent = new Intent(TaskShowActivity.this, TaskEditActivity.class);
				Bundle extras = new Bundle();
				extras.putLong("id", taskId);
				editTaskIntent.putExtras(extras);
				startActivity(editTaskIntent);
				methodMap$.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(methodMap$);
			}
    	});

    	// Calls the database again for the log line rather than reusing todayExpectAmount.
    	Log.d("TaskShowActivity", "today Expect : "+dbHandler.getTodayExpectAmount(taskId));
		Log.d("TaskShowActivity", "Range : "+task.getRange());
		
		// Shown as done/expected for today and done/range overall, for example "3/5" and "30/100".
		todayDoneExpectTv.setText(String.valueOf(todayDoneAmount)+"/"+String.valueOf(todayExpectAmount));
		totalDoneExpectTv.setText(String.valueOf(doneAmount)+"/"+String.valueOf(range));
		
		// When more than the range is done, the excess is shown with a plus sign: range 100 and
		// done 120 gives "+20". Otherwise the remaining amount is shown: done 30 gives "70".
		if(doneAmount > range)
			totalTv.setText("+" + String.valueOf(-1 * (range - doneAmount)));
		else totalTv.setText(String.valueOf(range - doneAmount));
	    
	}
	
	/**
	 * Sets both circular wheels in degrees out of 360 and writes the matching percentages beside
	 * them. It then sizes the percent labels' padding by how many digits each percentage has.
	 */
	private void updateCircleProgressBar() {
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();
		methodMap$.put("tree_key", sequence$);
		methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodMap$.put("start_timestamp", System.currentTimeMillis());
		methodMap$.put("tId", Thread.currentThread().getId());
		methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		/*
		 * ProgressBar
		 * 
		 */
			long totalDays = Allot.getDiffDayCount(String.valueOf(task.getStartTime()), String.valueOf(task.getEndTime()));
			// Days from the start date to today, using the same formatted date as init. Before the
			// start, this is the value that can make the ratio below small or zero.
			long elapsedDays = Allot.getDiffDayCount(String.valueOf(task.getStartTime()), String.valueOf(Integer.parseInt(Allot.sdf.format(Calendar.getInstance().getTime()))));
			
			/*
			 * Circle ProgressBar
			 * 
			 */
			ProgressWheel dateprogressBar = (ProgressWheel) findViewById(R.id.dateProgressBar);
			
			TextView taskProgressTv = (TextView) findViewById(R.id.taskProgressTv); 
			TextView dateProgressTv = (TextView) findViewById(R.id.dateProgressTv);
			
			
			// The date wheel fills by (1 + days elapsed) / (1 + total days) of 360 degrees, so the
			// first day already counts as one day. Example: a 10-day task (totalDays 9) on its
			// fifth day (elapsedDays 4) gives 5/10 * 360 = 180 degrees. When start and end are the
			// same day, or the ratio reaches or passes 360, the wheel is simply set full.
			if ((elapsedDays == 0 && totalDays == 0) || (360.0f * (float)((1.0+elapsedDays)/(1.0+totalDays)) >= 360.0f)){
				dateprogressBar.setProgress(360);
			}
			else {
				// Truncated to whole degrees. A non-positive result, which can occur before the
				// start date, is clamped to 0.
				int degreeExpectation = (int) (360.0f * (float)((1.0+elapsedDays)/(1.0+totalDays))) ;
				if(degreeExpectation>0){
					dateprogressBar.setProgress(degreeExpectation);
				}
				else {
					dateprogressBar.setProgress(0);
				}
			}
	
			// The wheel's own text is cleared; the percentage is shown in the separate
			// dateProgressTv instead.
			dateprogressBar.setText("",-1);
			 // Degrees are turned back into a percent by dividing by 3.6 and truncating, so 180
			 // degrees shows 50.
			 dateProgressTv.setText(""+(int)(dateprogressBar.getProgress() / 3.6));
			
			
			/*
			 * Circle ProgressBar
			 * 
			 */
			ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.taskProgressBar);
			// With nothing done, the wheel and text are set to 0 directly and the division below
			// is skipped.
			if( dbHandler.getDoneAmount(taskId) == 0 ){
				progressWheel.setProgress(0);
				progressWheel.setText("",-1);
				   taskProgressTv.setText("0");
			} 
			else {
			// Done amount as a share of the task range, scaled to 360 degrees: done 30 of range
			// 100 gives 108 degrees. Both values are read fresh from the database.
			int progress=(int) (((float)(dbHandler.getDoneAmount(taskId))/ (float)(dbHandler.getTask(taskId).getRange()) * 360.0f));
			progressWheel.setProgress(progress);
			progressWheel.setText("",-1);
			
			   // When the done amount reaches or passes the range, the degrees reach 360 or more,
			   // and the label is capped at "100".
			   if(progressWheel.getProgress()>=360){
				   taskProgressTv.setText("100");
			   }
			   else {
				   taskProgressTv.setText(""+(int)(progressWheel.getProgress() / 3.6));
			   }
			}
			   
			   // Parsing and reformatting gives the digit count, 1 to 3, of each percentage, which
			   // picks the padding below.
			   int taskPersentlength = String.valueOf(Integer.parseInt(taskProgressTv.getText().toString())).length();
			   int datePersentlength = String.valueOf(Integer.parseInt(dateProgressTv.getText().toString())).length();
			   setPersentTextViewPadding(taskPersentlength,datePersentlength);
			   Log.d("taskPersentlength", String.valueOf(taskPersentlength));
			   Log.d("datePersentlength", String.valueOf(datePersentlength));
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
	}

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
		methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // Start time for the load record; the finish time is taken after init and the tracking
        // setup.
        long loadActivityStartTime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_show);           
        Globallib.setActionbar(getSupportActionBar(), this);
     
        init();                  


        // The content view's root is cast to FrameLayout and passed to RuntimeMotionInjector
        // together with this activity.
        RuntimeMotionInjector.injectEvent((FrameLayout)this.getWindow().getDecorView().findViewById(android.R.id.content).getRootView(), this);
        CerberusAPI cerberus = new CerberusAPI(this.getApplicationContext(), "1", false);
        cerberus.start();
              
        long loadActivityFinishTime = System.currentTimeMillis();
        
        // Load timing for this activity, keyed by its class name and stored in
        // FrameDrawTimeDumpList.
        Map<String, Object> drawtime = new HashMap<String,Object>();
        
        drawtime.put("view_type", "activity");
        drawtime.put("load_start_timestamp", loadActivityStartTime);
        drawtime.put("load_finish_timestamp", loadActivityFinishTime);
        drawtime.put("view_id", this.getClass().getName());
               
        FrameDrawTimeDumpList.getInstance().add(drawtime);
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();
		methodMap$.put("tree_key", sequence$);
		methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodMap$.put("start_timestamp", System.currentTimeMillis());
		methodMap$.put("tId", Thread.currentThread().getId());
		methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
	    // Inflates the task_show menu only when a menu is given, and still returns true so the
	    // menu is shown.
	    if (menu != null)
	        getSupportMenuInflater().inflate(R.menu.task_show, menu);
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();
		methodMap$.put("tree_key", sequence$);
		methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodMap$.put("start_timestamp", System.currentTimeMillis());
		methodMap$.put("tId", Thread.currentThread().getId());
		methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        System.out.println("d");
        try {    
            // Reads the item id through reflection to log the click by resource name. Any failure
            // here is ignored, so logging never blocks the menu action.
            MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(),
                                                    "Click", "", ClassCastUtil.getResource(TaskShowActivity.this).getResourceEntryName(((Integer)item.getClass().getMethod("getItemId").invoke(item)).intValue())));
            
        } catch (Exception e) { }
        System.out.println("d");
        
		// Only the calendar item has an action. It opens CalendarView with this task's id under
		// "taskId" and shows a hint toast.
		if (item.getItemId() == R.id.menu_calendar){
			FlurryAgent.logEvent("Task Calendar");
			URQAController.leaveBreadcrumb();
			Intent calendarIntent = new Intent(this, CalendarView.class);
			calendarIntent.putExtra("taskId", taskId);
			startActivity(calendarIntent);
			Toast.makeText(this, "지난 날짜를 길게 클릭하시면 수정할 수 있습니다.",Toast.LENGTH_SHORT).show();
		}			
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
		// Returns true for every item, so every menu selection is reported as handled.
		return true;
	}
		

	
	@Override
	protected void onPause() {
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();
		methodMap$.put("tree_key", sequence$);
		methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodMap$.put("start_timestamp", System.currentTimeMillis());
		methodMap$.put("tId", Thread.currentThread().getId());
		methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// Closes the database while the activity is paused; onResume opens it again before init
		// queries it.
		dbHandler.close();
		super.onPause();
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
	}

	@Override
	protected void onResume() {
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();
		methodMap$.put("tree_key", sequence$);
		methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodMap$.put("start_timestamp", System.currentTimeMillis());
		methodMap$.put("tId", Thread.currentThread().getId());
		methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// Reopened before init reads the task and amounts again, so returning from editing or
		// checking shows current values.
		dbHandler.open();
		init();
	
		super.onResume();
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
	}
	
    @Override
    protected void onStart()
    {
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();
		methodMap$.put("tree_key", sequence$);
		methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodMap$.put("start_timestamp", System.currentTimeMillis());
		methodMap$.put("tId", Thread.currentThread().getId());
		methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        super.onStart();
        // Starts the analytics session as the activity becomes visible; onStop ends it.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
    }

    @Override
    protected void onStop()
    {
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();
		methodMap$.put("tree_key", sequence$);
		methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodMap$.put("start_timestamp", System.currentTimeMillis());
		methodMap$.put("tId", Thread.currentThread().getId());
		methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        super.onStop();
        FlurryAgent.onEndSession(this);
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
    }

	
	/**
	 * Sets the percent labels' padding in pixels by digit count: 38, 60 or 90 on the left for 1, 2
	 * or 3 digits. Other lengths leave the padding unchanged.
	 */
	public void setPersentTextViewPadding(int taskLength, int dateLength) {
		int sequence$ = MethodTraceDumpList.nextValue();
		Map<String, Object> methodMap$ = new HashMap<String, Object>();
		methodMap$.put("tree_key", sequence$);
		methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		methodMap$.put("start_timestamp", System.currentTimeMillis());
		methodMap$.put("tId", Thread.currentThread().getId());
		methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
		methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		TextView taskPersentTv =(TextView)findViewById(R.id.taskProgressPersentTv);
		TextView datePersentTv =(TextView)findViewById(R.id.dateProgressPersentTv);

	
		switch(taskLength)
		{
		case 1 : 	
			// The task label also gets 85 bottom padding, and the date label below gets 60 top
			// padding.
			taskPersentTv.setPadding(38, 0, 0, 85);
			break;
		case 2 :	
		         taskPersentTv.setPadding(60, 0, 0, 85);
		         break;
		case 3 :
			     taskPersentTv.setPadding(90, 0, 0, 85);
		         break;		
			}
		switch(dateLength)
		{
		case 1 : 	
			datePersentTv.setPadding(38, 60, 0, 0);
			break;
		case 2 :	
			datePersentTv.setPadding(60, 60, 0, 0);
		         break;
		case 3 :
			datePersentTv.setPadding(90, 60, 0, 0);
		         break;		       
			}
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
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
		methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// Only key-down events for back, menu and the volume keys are logged. The event is then
		// always passed to the superclass, so default key handling such as back closing the
		// activity still happens.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {			
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
    	        MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(), "BackButton", "", ""));
    		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
    	        MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(), "MenuButton", "", ""));
    		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
    	        MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(), "VolumeUp", "", ""));
    		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
    	        MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(), "VolumeDown", "", ""));
    		}
        }
		
		boolean handled = super.onKeyDown(keyCode, event);
		methodMap$.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(methodMap$);
		return handled;
	}
	
	
	/**
	 * Click handler for the check button, holding the task id and the activity it was built with.
	 */
	public class CheckOnClick implements Button.OnClickListener {
		private long taskId;
		private SherlockFragmentActivity activity;
		
		public CheckOnClick(long taskId, SherlockFragmentActivity activity) {
			this.taskId = taskId;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			int sequence$ = MethodTraceDumpList.nextValue();
			Map<String, Object> methodMap$ = new HashMap<String, Object>();
			methodMap$.put("tree_key", sequence$);
			methodMap$.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
			methodMap$.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
			methodMap$.put("start_timestamp", System.currentTimeMillis());
			methodMap$.put("tId", Thread.currentThread().getId());
			methodMap$.put("tLength", Thread.currentThread().getStackTrace().length);
			methodMap$.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
			System.out.println("d");
			try {    
	            MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(),
	                                                    "Click", "", v.getResources().getResourceEntryName(v.getId())));
	            
	        } catch (Exception e) {
	            if ( v instanceof TextView){
	            MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(),
	                                                    "TextClick",((TextView)v).getText().toString(),""));
	            }
	        }
			System.out.println("d");
		
			// Logs the check to analytics and crash reporting, then opens CustomInputDialog. The
			// dialog gets this activity as "context", the task id, the activity's intent, and the
			// stored activity as "SFactivity".
			FlurryAgent.logEvent("Task Show Check");
			URQAController.leaveBreadcrumb();
			HashMap<String, Object> parameterMap = new HashMap<String, Object>();
			parameterMap.put("context", TaskShowActivity.this);
			parameterMap.put("taskId", taskId);
			parameterMap.put("intent", TaskShowActivity.this.getIntent());
			parameterMap.put("SFactivity", activity);
		    new CustomInputDialog(parameterMap).show();
			methodMap$.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(methodMap$);
		}
		
	}
            
}
