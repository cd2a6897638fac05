/*
 * Edits an existing task. init loads the task and its per-day minutes (a Week) from DBHandler
 * using the intent's "id" extra, fills the name, unit, range and date fields, and wires the seven
 * day buttons and a daily-time stepper dialog. Start and end dates are picked in DatePickerDialogs
 * built by onCreateDialog; the shared mDateSetListener reads datepickerCheck, which btnOnClick
 * sets, to decide which Calendar and button to update. The menu_add_task item validates the fields
 * and dates, then dbUpdateModule writes the task with the week's seven values and returns to
 * TaskIndexActivity. Most methods also record a timing entry in MethodTraceDumpList, and the
 * click, date and key handlers report events to MotionCollector.
 */
package com.draradex.proto.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.draradex.proto.R;
import com.draradex.proto.db.DBHandler;
import com.draradex.proto.index.TaskIndexActivity;
import com.draradex.proto.lib.Allot;
import com.draradex.proto.lib.Globallib;
import com.draradex.proto.model.Task;
import com.draradex.proto.model.Week;

import java.text.ParseException;
import java.util.Calendar;

import org.dalmeren.profile.method.MethodTraceDumpList;

/**
 * The activity's state lives in fields that several listeners share: the loaded task and week, the
 * two Calendars, and the flags weekStatus and datepickerCheck.
 */
public class TaskEditActivity extends SherlockActivity {

    /**
     * Built in a field initializer with this activity as its context, before onCreate runs. Each
     * use below brackets its queries between open() and close().
     */
    private DBHandler dbHandler = new DBHandler(this);

    /**
     * Index of the last day button pressed: 0 for Sunday up to 6 for Saturday. This matches the
     * order of week_case in dbUpdateModule. It is package-private, so same-package code such as
     * WeekTimeDialogListener, which receives this activity, can reach it.
     */
    int weekStatus= 0;
    /**
     * Read from the "id" intent extra in init. If the extra is absent it is 0, and that value
     * still goes to getTask, getWeek and updateTask.
     */
    private long taskId;
    /**
     * The single label that shows either the selected weekday's minutes or the daily average
     * chosen in the stepper dialog. Its text is rewritten by dailyTimeSetText.
     */
    TextView dailyTime;
    private EditText unitEd;
    private EditText nameEd;
    private EditText totalEd;
    private TextView new_subject;

    //Date 관련
    private Button startBtn;
    private Button endBtn;
    /**
     * Tells mDateSetListener which date is being picked: 0 for none, 1 for start, 2 for end.
     * btnOnClick sets it before showing a dialog, and onDateSet resets it to 0 after use.
     */
    private int datepickerCheck=0;

    /**
     * Both Calendars start at the current moment and are overwritten from the task in init. If
     * parsing fails there, they keep the current time. Only their year, month and day are changed
     * by the date picker afterwards.
     */
    Calendar startTime = Calendar.getInstance();
    Calendar endTime = Calendar.getInstance();

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog. Activity.showDialog creates a
     * dialog once per id and reuses it, so onCreateDialog runs only on the first opening of each.
     */
    static final int END_DATE_DIALOG_ID = 1;
    static final int START_DATE_DIALOG_ID = 0;

    /**
     * Per-day minutes loaded with the task. The day buttons read from it, and dbUpdateModule
     * copies its seven values into the saved record.
     */
    Week week;
    Button repeatBt;
    /**
     * The task row loaded in init. Its fields are only copied into the form; saving builds the
     * record again from the form inputs.
     */
    private Task task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each traced method starts a map with a new tree_key, its position on the stack, thread
        // id and start time. It adds an end_timestamp and hands the map to MethodTraceDumpList on
        // every return path.
        int tree_key = MethodTraceDumpList.nextValue();
        java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
        methodInfo.put("tree_key",tree_key);
        // Entries 2 and 3 of the current stack trace are recorded as class_name/method_name and
        // parent. The stack must therefore be at least four frames deep here.
        methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        methodInfo.put("start_timestamp",System.currentTimeMillis());
        methodInfo.put("tId",Thread.currentThread().getId());
        methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
        methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // The load timing for this screen spans from here to finishActivityTime, so it covers
        // super.onCreate, layout inflation and init.
        long startActivityTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.activity_task_edit);

        init();
        // Passes the root of the content view, cast to FrameLayout, together with this activity to
        // the runtime motion injector once the views are in place.
        org.dalmeren.scenario.RuntimeMotionInjector.injectEvent((FrameLayout) this.getWindow().getDecorView().findViewById(android.R.id.content).getRootView(), this);
        // Creates the API object with the application context, the string "1" and false, and
        // starts it on every onCreate.
        org.dalmeren.index.CerberusAPI apis = new org.dalmeren.index.CerberusAPI(this.getApplicationContext(),"1",false);
        apis.start();
        long finishActivityTime = System.currentTimeMillis();
        // One record per load, keyed by this class name as view_id with type "activity", is added
        // to FrameDrawTimeDumpList.
        java.util.HashMap<String, Object> info = new java.util.HashMap<String,  Object>();
        info.put("view_type","activity");
        info.put("load_start_timestamp",startActivityTime);
        info.put("load_finish_timestamp",finishActivityTime);
        info.put("view_id",this.getClass().getName());
        org.dalmeren.profile.drawtime.FrameDrawTimeDumpList.getInstance().add(info);
        methodInfo.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodInfo);

    }

    /**
     * Runs once from onCreate. It reads the database first, then binds the views and listeners,
     * then fills the form. Every listener below uses week, so the reads must come before any click
     * can arrive.
     */
    private void init()
    {
        Globallib.setActionbar(getSupportActionBar(), TaskEditActivity.this);
        // A missing extra gives 0 rather than an error.
        taskId = getIntent().getLongExtra("id", 0);

        // Both reads happen inside one open/close pair, and the handler is closed again before any
        // view is touched.
        dbHandler.open();

        task = dbHandler.getTask(taskId);

        week = dbHandler.getWeek(taskId);

        dbHandler.close();

        Button sundayBtn = (Button)findViewById(R.id.sundayBtn);
        // Each day button shows that day's stored minutes in dailyTime and records its index in
        // weekStatus. The six that follow differ only in the getter, the label and the index.
        sundayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int tree_key = MethodTraceDumpList.nextValue();
                java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
                methodInfo.put("tree_key",tree_key);
                methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
                methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
                methodInfo.put("start_timestamp",System.currentTimeMillis());
                methodInfo.put("tId",Thread.currentThread().getId());
                methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
                methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
                // The "d" prints bracket the motion report on standard output, the same way in
                // every click handler here.
                System.out.println("d");
                // Reports the click with the view's resource entry name. getResourceEntryName
                // throws for a view whose id has no resource name. In that case the catch reports
                // a TextClick with the view's text instead, and a Button takes that branch because
                // it is a TextView.
                try{org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"Click","",view.getResources().getResourceEntryName(view.getId())));}
                catch (Exception e){
                    if (view instanceof TextView)
                    {
                        org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"TextClick",((TextView)view).getText().toString(),""));
                    }
                }
                System.out.println("d");
                // dailyTime is assigned further down in init, but that happens before any click
                // can reach this line.
                dailyTimeSetText(week.getSun(), "일요일");
                // Sunday is index 0, the first entry of week_case in dbUpdateModule.
                weekStatus=0;
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
            }
        });
        final Button mondayBtn = (Button)findViewById(R.id.mondayBtn);
        mondayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int tree_key = MethodTraceDumpList.nextValue();
                java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
                methodInfo.put("tree_key",tree_key);
                methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
                methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
                methodInfo.put("start_timestamp",System.currentTimeMillis());
                methodInfo.put("tId",Thread.currentThread().getId());
                methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
                methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
                System.out.println("d");
                try{org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"Click","",view.getResources().getResourceEntryName(view.getId())));}
                catch (Exception e){
                    if (view instanceof TextView)
                    {
                        org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"TextClick",((TextView)view).getText().toString(),""));
                    }
                }
                System.out.println("d");
                // Monday is shown with its stored minutes and weekStatus becomes 1.
                dailyTimeSetText(week.getMon(), "월요일");
                weekStatus=1;
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
            }
        });
        final Button tuesdayBtn = (Button)findViewById(R.id.tuesdayBtn);
        tuesdayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int tree_key = MethodTraceDumpList.nextValue();
                java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
                methodInfo.put("tree_key",tree_key);
                methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
                methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
                methodInfo.put("start_timestamp",System.currentTimeMillis());
                methodInfo.put("tId",Thread.currentThread().getId());
                methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
                methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
                System.out.println("d");
                try{org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"Click","",view.getResources().getResourceEntryName(view.getId())));}
                catch (Exception e){
                    if (view instanceof TextView)
                    {
                        org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"TextClick",((TextView)view).getText().toString(),""));
                    }
                }
                System.out.println("d");
                // Tuesday is shown with its stored minutes and weekStatus becomes 2.
                dailyTimeSetText(week.getTues(), "화요일");
                weekStatus=2;
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
            }
        });
        final Button wednesdayBtn = (Button)findViewById(R.id.wednesdayBtn);
        wednesdayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int tree_key = MethodTraceDumpList.nextValue();
                java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
                methodInfo.put("tree_key",tree_key);
                methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
                methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
                methodInfo.put("start_timestamp",System.currentTimeMillis());
                methodInfo.put("tId",Thread.currentThread().getId());
                methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
                methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
                System.out.println("d");
                try{org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"Click","",view.getResources().getResourceEntryName(view.getId())));}
                catch (Exception e){
                    if (view instanceof TextView)
                    {
                        org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"TextClick",((TextView)view).getText().toString(),""));
                    }
                }
                System.out.println("d");
                // Wednesday is shown with its stored minutes and weekStatus becomes 3.
                dailyTimeSetText(week.getWednes(), "수요일");
                weekStatus=3;
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
            }
        });
        final Button thursdayBtn = (Button)findViewById(R.id.thursdayBtn);
        thursdayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int tree_key = MethodTraceDumpList.nextValue();
                java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
                methodInfo.put("tree_key",tree_key);
                methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
                methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
                methodInfo.put("start_timestamp",System.currentTimeMillis());
                methodInfo.put("tId",Thread.currentThread().getId());
                methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
                methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
                System.out.println("d");
                try{org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"Click","",view.getResources().getResourceEntryName(view.getId())));}
                catch (Exception e){
                    if (view instanceof TextView)
                    {
                        org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"TextClick",((TextView)view).getText().toString(),""));
                    }
                }
                System.out.println("d");
                // Thursday is shown with its stored minutes and weekStatus becomes 4.
                dailyTimeSetText(week.getThurs(), "목요일");
                weekStatus=4;
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
            }
        });
        final Button fridayBtn = (Button)findViewById(R.id.fridayBtn);
        fridayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int tree_key = MethodTraceDumpList.nextValue();
                java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
                methodInfo.put("tree_key",tree_key);
                methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
                methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
                methodInfo.put("start_timestamp",System.currentTimeMillis());
                methodInfo.put("tId",Thread.currentThread().getId());
                methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
                methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
                System.out.println("d");
                try{org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"Click","",view.getResources().getResourceEntryName(view.getId())));}
                catch (Exception e){
                    if (view instanceof TextView)
                    {
                        org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"TextClick",((TextView)view).getText().toString(),""));
                    }
                }
                System.out.println("d");
                // Friday is shown with its stored minutes and weekStatus becomes 5.
                dailyTimeSetText(week.getFri(), "금요일");
                weekStatus=5;
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
            }
        });
        final Button saturdayBtn = (Button)findViewById(R.id.saturdayBtn);
        saturdayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int tree_key = MethodTraceDumpList.nextValue();
                java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
                methodInfo.put("tree_key",tree_key);
                methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
                methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
                methodInfo.put("start_timestamp",System.currentTimeMillis());
                methodInfo.put("tId",Thread.currentThread().getId());
                methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
                methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
                System.out.println("d");
                try{org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"Click","",view.getResources().getResourceEntryName(view.getId())));}
                catch (Exception e){
                    if (view instanceof TextView)
                    {
                        org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"TextClick",((TextView)view).getText().toString(),""));
                    }
                }
                System.out.println("d");
                // Saturday is shown with its stored minutes and weekStatus becomes 6.
                dailyTimeSetText(week.getSatur(), "토요일");
                weekStatus=6;
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
            }
        });
        dailyTime = (TextView)findViewById(R.id.dailyTime);

        unitEd = (EditText)findViewById(R.id.unitEd);
        nameEd = (EditText)findViewById(R.id.nameEd);
        totalEd = (EditText)findViewById(R.id.totalEd);
        // new_subject holds the screen title; init sets it to "수정하기" (edit) below.
        new_subject = (TextView)findViewById(R.id.new_subject);
        repeatBt = (Button)findViewById(R.id.repeatBt);
        // The repeat button gets a WeekTimeDialogListener that is given this activity.
        repeatBt.setOnClickListener(new WeekTimeDialogListener(this));

        Log.d("TaskEditActivity", ""+week.getSun());

        // The screen opens showing Sunday, which matches weekStatus's initial value of 0.
        dailyTimeSetText(week.getSun(), "일요일");
        new_subject.setText("수정하기");

        // Appending "" turns each task value into text, so a null title shows as the word "null".
        nameEd.setText(task.getTitle()+"");
        unitEd.setText(task.getUnit()+"");
        totalEd.setText(task.getRange()+"");
        startBtn = (Button)findViewById(R.id.startBtn);
        endBtn = (Button)findViewById(R.id.endBtn);

        try {
            // Both dates are stored in the task in Allot.sdf's form. If either parse fails, the
            // catch only logs it, and that Calendar keeps its earlier value.
            startTime.setTime(Allot.sdf.parse(task.getStartTime()+""));
            endTime.setTime(Allot.sdf.parse(task.getEndTime()+""));
        } catch (ParseException e) {
            Log.d("TaskEditActivity", "parse error");
            e.printStackTrace();
        }

        Log.d("TaskEditActivity", startTime.get(Calendar.YEAR)+"");
        // The buttons are filled from the Calendars rather than the raw task strings, so they
        // always show what will be saved.
        startBtnDisplay(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH));
        endBtnDisplay(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DAY_OF_MONTH) );


        // Opens a new hour/minute stepper dialog on each tap. The entered time is shown under the
        // label "하루 평균" (daily average).
        dailyTime.setOnClickListener(new View.OnClickListener() {
            AlertDialog.Builder ad;
            dailyListener click;

            @Override
            public void onClick(View view) {
                // A new builder, view and listener are made on every tap, so nothing carries over
                // between openings except the outer hourTv/minuteTv fields.
                ad = new AlertDialog.Builder(TaskEditActivity.this);
                LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

                View stepperView = inflater.inflate(R.layout.spinner, null);

                // One dailyListener serves all four stepper buttons and tells them apart by view
                // id.
                click = new dailyListener();
                stepperView.findViewById(R.id.hourUp).setOnClickListener(click);
                stepperView.findViewById(R.id.hourDown).setOnClickListener(click);
                stepperView.findViewById(R.id.minuteUp).setOnClickListener(click);
                stepperView.findViewById(R.id.minuteDown).setOnClickListener(click);
                // These point the activity's fields at this dialog's views. The stepper listener
                // and the confirm button below read them, so they must be set before the dialog is
                // shown.
                hourTv = (TextView)stepperView.findViewById(R.id.hourTv);
                minuteTv = (TextView)stepperView.findViewById(R.id.minuteTv);
                ad.setView(stepperView);

                ad.setTitle("시간 설정");
                ad.setPositiveButton("확인",new DialogInterface.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    public void onClick(DialogInterface dialog, int which) {
                        // Turns the stepper into total minutes, for example 2 hours and 30 minutes
                        // gives 2 * 60 + 30 = 150. parseInt throws if either text view does not
                        // hold a plain integer.
                        int dailyMinutes = Integer.parseInt(hourTv.getText().toString()) * 60
                                + Integer.parseInt(minuteTv.getText().toString());
                        // Only the label's text changes here; week and weekStatus are not touched
                        // on this path.
                        dailyTimeSetText(dailyMinutes ,"하루 평균");

                    }
                });
                ad.show();
            }
        });

    }

    // Shows a duration given in minutes as hours and minutes, prefixed with the label
    private void dailyTimeSetText(int minutes, String label) {
        // Example: 45 gives "label : 45 분", 120 gives "label : 2 시간", and 135 gives "label : 2
        // 시간15 분". Zero shows "0 분".
        int tree_key = MethodTraceDumpList.nextValue();
        java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
        methodInfo.put("tree_key",tree_key);
        methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        methodInfo.put("start_timestamp",System.currentTimeMillis());
        methodInfo.put("tId",Thread.currentThread().getId());
        methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
        methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // Integer division truncates toward zero, so a negative input such as -30 has hours 0 and
        // takes the minutes-only branch, showing "-30 분".
        int hours = minutes / 60;
        int restMinutes = minutes % 60;
        if (hours == 0) {
            dailyTime.setText(label + " : " + restMinutes + " 분");
            methodInfo.put("end_timestamp",System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(methodInfo);
            return;
        }
        // A whole number of hours leaves out the minutes part, so 180 shows as "3 시간".
        if (restMinutes == 0) {
            dailyTime.setText(label + " : " + hours + " 시간");
            methodInfo.put("end_timestamp",System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(methodInfo);
            return;
        }
        // No space is inserted between "시간" and the minutes.
        dailyTime.setText(label + " : " + hours + " 시간" + restMinutes + " 분");
        methodInfo.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodInfo);
    }

    /**
     * Shared between the dailyTime dialog and dailyListener. Each opening of the dialog reassigns
     * them to the new dialog's views, so they always refer to the latest dialog.
     */
    TextView hourTv;
    TextView minuteTv;

    /**
     * Handles all four stepper buttons. Hours wrap within 0 to 23. Minutes move in steps of 10 and
     * wrap within 0 to 50. Each click reads the current text again, so the fields only hold the
     * last value read.
     */
    public class dailyListener implements View.OnClickListener{
        /**
         * Scratch copies of the value last read for each button. Every click parses the text view
         * again rather than using these.
         */
        private int mHourUp;
        private int mHourDown;
        private int minuteUp;
        private int minuteDown;

        @Override
        public void onClick(View view) {
            int tree_key = MethodTraceDumpList.nextValue();
            java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
            methodInfo.put("tree_key",tree_key);
            methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
            methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
            methodInfo.put("start_timestamp",System.currentTimeMillis());
            methodInfo.put("tId",Thread.currentThread().getId());
            methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
            methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
            System.out.println("d");
            try{org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"Click","",view.getResources().getResourceEntryName(view.getId())));}
            catch (Exception e){
                if (view instanceof TextView)
                {
                    org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"TextClick",((TextView)view).getText().toString(),""));
                }
            }
            System.out.println("d");
            switch (view.getId()) {
                case R.id.hourUp :
                    mHourUp = Integer.parseInt(hourTv.getText().toString());
                    // 23 becomes -1 and then is incremented, so stepping up from 23 shows 0.
                    if(mHourUp == 23){
                        mHourUp = -1;
                    }
                    mHourUp++;
                    hourTv.setText(String.valueOf(mHourUp));
                    methodInfo.put("end_timestamp",System.currentTimeMillis());
                    MethodTraceDumpList.getInstance().add(methodInfo);
                    break;

                case R.id.hourDown :
                    mHourDown = Integer.parseInt(hourTv.getText().toString());
                    // 0 becomes 24 and then is decremented, so stepping down from 0 shows 23.
                    if(mHourDown == 0){
                        mHourDown = 24;
                    }
                    mHourDown--;
                    hourTv.setText(String.valueOf(mHourDown));
                    methodInfo.put("end_timestamp",System.currentTimeMillis());
                    MethodTraceDumpList.getInstance().add(methodInfo);
                    break;

                case R.id.minuteUp :
                    minuteUp = Integer.parseInt(minuteTv.getText().toString());
                    // Going up from 50 wraps to 0: the value is set to -10 before adding 10. A
                    // starting value that is not a multiple of 10 never meets the wrap check and
                    // keeps climbing by 10.
                    if(minuteUp == 50){
                        minuteUp = -10;
                    }
                    minuteUp+= 10;
                    minuteTv.setText(String.valueOf(minuteUp));
                    methodInfo.put("end_timestamp",System.currentTimeMillis());
                    MethodTraceDumpList.getInstance().add(methodInfo);
                    break;

                case R.id.minuteDown :
                    minuteDown = Integer.parseInt(minuteTv.getText().toString());
                    // 0 becomes 60 and then drops by 10, so stepping down from 0 shows 50.
                    if(minuteDown == 0){
                        minuteDown = 60;
                    }
                    minuteDown-= 10;
                    minuteTv.setText(String.valueOf(minuteDown));
                    methodInfo.put("end_timestamp",System.currentTimeMillis());
                    MethodTraceDumpList.getInstance().add(methodInfo);
                    break;
                // Any other id changes nothing and only closes the trace record.
                default:
                    methodInfo.put("end_timestamp",System.currentTimeMillis());
                    MethodTraceDumpList.getInstance().add(methodInfo);
            }
        }
    }

    /**
     * Shows the date as year-month-day with no zero padding. For example, month 0 and day 5 in
     * year Y show as "Y-1-5".
     */
    private void startBtnDisplay(int year, int month, int day){
        int tree_key = MethodTraceDumpList.nextValue();
        java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
        methodInfo.put("tree_key",tree_key);
        methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        methodInfo.put("start_timestamp",System.currentTimeMillis());
        methodInfo.put("tId",Thread.currentThread().getId());
        methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
        methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        startBtn.setText(new StringBuilder()
                .append(year)
                .append("-")
                .append(month+1 ) //month의 리턴값은 0이 1월
                .append("-")
                .append(day));
        methodInfo.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodInfo);
    }


    /**
     * Takes the clicked View so it can act as a click handler for both date buttons, dispatching
     * on the view's id. Any other id only records the trace.
     */
    public void btnOnClick(View v) {
        int tree_key = MethodTraceDumpList.nextValue();
        java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
        methodInfo.put("tree_key",tree_key);
        methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        methodInfo.put("start_timestamp",System.currentTimeMillis());
        methodInfo.put("tId",Thread.currentThread().getId());
        methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
        methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        if (v.getId() == R.id.startBtn) {
            // The flag must be set before showDialog, because mDateSetListener reads it when a
            // date is confirmed.
            datepickerCheck = 1;
            showDialog(START_DATE_DIALOG_ID);
        } else if (v.getId() == R.id.endBtn) {
            datepickerCheck = 2;
            showDialog(END_DATE_DIALOG_ID);
            methodInfo.put("end_timestamp",System.currentTimeMillis());
            MethodTraceDumpList.getInstance().add(methodInfo);
            return;
        }
        methodInfo.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodInfo);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        int tree_key = MethodTraceDumpList.nextValue();
        java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
        methodInfo.put("tree_key",tree_key);
        methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        methodInfo.put("start_timestamp",System.currentTimeMillis());
        methodInfo.put("tId",Thread.currentThread().getId());
        methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
        methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // Both dialogs start at their Calendar's current date and share one listener. Which date
        // gets updated depends on datepickerCheck, not on the dialog id.
        switch (id) {
            case START_DATE_DIALOG_ID:
                DatePickerDialog dialog = new DatePickerDialog(
                        this, mDateSetListener ,startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH));
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
                return dialog;

            case END_DATE_DIALOG_ID:
                DatePickerDialog dialog2 = new DatePickerDialog(
                        this, mDateSetListener ,endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DAY_OF_MONTH));
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
                return dialog2;
        }
        methodInfo.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodInfo);
        // An unknown id yields no dialog.
        return null;
    }

    /**
     * Created in a field initializer and shared by both date dialogs.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    int tree_key = MethodTraceDumpList.nextValue();
                    java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
                    methodInfo.put("tree_key",tree_key);
                    methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
                    methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
                    methodInfo.put("start_timestamp",System.currentTimeMillis());
                    methodInfo.put("tId",Thread.currentThread().getId());
                    methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
                    methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
                    // Reports the picked date as "year,month,day" with the month still 0-based,
                    // together with the picker's resource entry name.
                    org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"DatePicker",new StringBuilder().append(year).append(",").append(monthOfYear).append(",").append(dayOfMonth).toString(),view.getResources().getResourceEntryName(view.getId())));
                    // Case 1 updates the start date and case 2 the end date. When the flag is 0,
                    // nothing changes apart from the motion report.
                    if(datepickerCheck == 1) {
                        startBtnDisplay(year, monthOfYear, dayOfMonth);
                        // Calendar.set with year, month and day leaves the time-of-day fields as
                        // they were.
                        startTime.set(year, monthOfYear, dayOfMonth);
                        datepickerCheck=0;
                    }
                    else if(datepickerCheck == 2) {
                        endBtnDisplay(year, monthOfYear, dayOfMonth);
                        // Resetting the flag means a later date confirmation without a new button
                        // press changes neither date.
                        endTime.set(year, monthOfYear, dayOfMonth);
                        datepickerCheck=0;
                        methodInfo.put("end_timestamp",System.currentTimeMillis());
                        MethodTraceDumpList.getInstance().add(methodInfo);
                        return;
                    }
                    methodInfo.put("end_timestamp",System.currentTimeMillis());
                    MethodTraceDumpList.getInstance().add(methodInfo);
                }
            };

    /**
     * Shows the end date in the same form as startBtnDisplay, for example "Y-1-5" for month 0 and
     * day 5.
     */
    private void endBtnDisplay(int year, int month, int day){
        int tree_key = MethodTraceDumpList.nextValue();
        java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
        methodInfo.put("tree_key",tree_key);
        methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        methodInfo.put("start_timestamp",System.currentTimeMillis());
        methodInfo.put("tId",Thread.currentThread().getId());
        methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
        methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        endBtn.setText(new StringBuilder()
                .append(year)
                .append("-")
                .append(month+1 ) //month의 리턴값은 0이 1월
                .append("-")
                .append(day));
        methodInfo.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int tree_key = MethodTraceDumpList.nextValue();
        java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
        methodInfo.put("tree_key",tree_key);
        methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        methodInfo.put("start_timestamp",System.currentTimeMillis());
        methodInfo.put("tId",Thread.currentThread().getId());
        methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
        methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // Inflates the task_new menu, whose menu_add_task item triggers the save. Returning true
        // lets the menu be displayed.
        if (menu != null){
            getSupportMenuInflater().inflate(R.menu.task_new, menu);
        }
        methodInfo.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodInfo);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int tree_key = MethodTraceDumpList.nextValue();
        java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
        methodInfo.put("tree_key",tree_key);
        methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        methodInfo.put("start_timestamp",System.currentTimeMillis());
        methodInfo.put("tId",Thread.currentThread().getId());
        methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
        methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        System.out.println("d");

        // Reads the item id by reflection and reports its resource entry name as a Click. Any
        // exception, including a missing name, is ignored so that the save can still proceed.
        try{org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"Click","",org.dalmeren.util.ClassCastUtil.getResource(TaskEditActivity.this).getResourceEntryName(((Integer) item.getClass().getMethod("getItemId").invoke(item)).intValue())));}
        catch(Exception e){
            // do nothing
        }
        System.out.println("d");
        // The save path. It reads the three inputs, turns both dates into ints with Allot.sdf and
        // Integer.parseInt, then checks the inputs in order, stopping at the first failure.
        if (item.getItemId() == R.id.menu_add_task){
            String title = nameEd.getText().toString();
            String range = totalEd.getText().toString();
            String unit = unitEd.getText().toString();

            int startInt = Integer.parseInt(Allot.sdf.format(startTime.getTime()));
            int endInt = Integer.parseInt(Allot.sdf.format(endTime.getTime()));

            // A name that is empty after trimming gets a toast and false, and nothing is written.
            if ( title.trim().equals("")) {
                Toast.makeText(TaskEditActivity.this, "할 일의 이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
                return false;
            }
            // An empty range is rejected before the integer check, so that case shows its own
            // message.
            if (range.trim().equals("")) {
                Toast.makeText(TaskEditActivity.this, "범위를 입력해주세요.", Toast.LENGTH_SHORT).show();
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
                return false;
            }
            // The range has to parse as an integer here because dbUpdateModule calls
            // Integer.parseInt on it with no catch. This check reads totalEd again, the same text
            // as range while nothing edits the field in between.
            if (!Globallib.isInteger(totalEd.getText().toString()))
            {
                Toast.makeText(TaskEditActivity.this, "범위에는 숫자를 입력해주세요.", Toast.LENGTH_SHORT).show();
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
                return false;
            }
            // The unit is checked only after the range passes both of its checks.
            if (unit.trim().equals("")) {
                Toast.makeText(TaskEditActivity.this, "단위를 입력해주세요.", Toast.LENGTH_SHORT).show();
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
                return false;
            }
            // The end date must be greater than the start date, so equal values with a difference
            // of 0 are rejected as well.
            if (endInt - startInt <= 0) {
                Toast.makeText(TaskEditActivity.this, "목표일은 시작일 이후로 설정해야됩니다.", Toast.LENGTH_SHORT).show();
                methodInfo.put("end_timestamp",System.currentTimeMillis());
                MethodTraceDumpList.getInstance().add(methodInfo);
                return false;
            }
            // Reached only after every check above passes. The week passed in is the one loaded in
            // init, with the minutes set through repeatBt's week-time dialog.
            dbUpdateModule(title, range, unit, startInt, endInt, week);

        }
        methodInfo.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodInfo);
        // True is returned after a save and also for any other item.
        return true;
    }


    /**
     * Writes the edited task back under taskId and then leaves for the index screen. It runs only
     * after onOptionsItemSelected's checks pass.
     */
    private void dbUpdateModule(String title, String rangeStr, String unit, int startInt, int endInt, Week week) {
        int tree_key = MethodTraceDumpList.nextValue();
        java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
        methodInfo.put("tree_key",tree_key);
        methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        methodInfo.put("start_timestamp",System.currentTimeMillis());
        methodInfo.put("tId",Thread.currentThread().getId());
        methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
        methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // rangeStr has already passed Globallib.isInteger in the caller.
        final int range = Integer.parseInt(rangeStr);

        // Order runs Sunday to Saturday, the same indices that the day buttons write into
        // weekStatus.
        int[] week_case = { week.getSun(), week.getMon(), week.getTues(), week.getWednes(), week.getThurs(), week.getFri(), week.getSatur()};

        dbHandler.open();
        // Double quotes in the title are stored as single quotes. When there is no double quote,
        // the replaceAll is skipped.
        if( title.contains("\"") )
        {
            title = title.replaceAll("\"","'");
        }
        // The database is opened only for this update and closed right after it.
        dbHandler.updateTask(taskId, title, range, unit, startInt, endInt, week_case);
        dbHandler.close();

        // Go back to the Index Screen
        Intent mainScreenIntent = new Intent(this, TaskIndexActivity.class);
        // With CLEAR_TOP, an existing TaskIndexActivity in the back stack is brought forward and
        // the activities above it are cleared.
        mainScreenIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

        // finish() comes before startActivity, so this edit screen is not left on the back stack.
        finish();
        startActivity(mainScreenIntent);
        methodInfo.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int tree_key = MethodTraceDumpList.nextValue();
        java.util.HashMap<String, Object> methodInfo = new java.util.HashMap<String,  Object>();
        methodInfo.put("tree_key",tree_key);
        methodInfo.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        methodInfo.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        methodInfo.put("start_timestamp",System.currentTimeMillis());
        methodInfo.put("tId",Thread.currentThread().getId());
        methodInfo.put("tLength",Thread.currentThread().getStackTrace().length);
        methodInfo.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
        // Only key presses (ACTION_DOWN) for back, menu, volume up and volume down are reported;
        // other keys pass straight through.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"BackButton","",""));
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"MenuButton","",""));
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"VolumeUp","",""));
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                org.dalmeren.event.collection.MotionCollector.getInstance().putMotion(new org.dalmeren.scenario.MotionVO(System.currentTimeMillis(),this.getClass().getName(),"VolumeDown","",""));
            }
        }
        // Delegating to super keeps the default key behaviour, such as back closing the screen,
        // and its result is returned unchanged.
        boolean onKeyDown = super.onKeyDown(keyCode, event);
        methodInfo.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(methodInfo);
        return onKeyDown;
    }

}
