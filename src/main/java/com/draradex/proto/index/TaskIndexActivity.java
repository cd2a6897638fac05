/*
 * Lists every task from the database in a ListView, next to a clock view whose value is the part
 * of today already past, in degrees. onResume refills the shared tasks list through DBHandler,
 * then starts the timer whose ticks post updateTime to the main-thread handler; onPause cancels
 * that timer. A tap opens TaskShowActivity with the task id, and a long press asks for
 * confirmation, deletes the task and reloads the list. The menu opens TaskNewCategoryActivity or
 * SettingsActivity. Every method also records a trace for MethodTraceDumpList, taps and key
 * presses go to MotionCollector, and onCreate logs its load time and starts a CerberusAPI.
 */
package com.draradex.proto.index;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.draradex.proto.R;
import com.draradex.proto.db.DBHandler;
import com.draradex.proto.lib.Globallib;
import com.draradex.proto.model.Task;
import com.draradex.proto.newsubject.TaskNewCategoryActivity;
import com.draradex.proto.show.TaskShowActivity;
import com.draradex.proto.view.SettingsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.index.CerberusAPI;
import org.dalmeren.profile.drawtime.FrameDrawTimeDumpList;
import org.dalmeren.profile.method.MethodTraceDumpList;
import org.dalmeren.scenario.MotionVO;
import org.dalmeren.scenario.RuntimeMotionInjector;
import org.dalmeren.util.ClassCastUtil;

/**
 * The task list: one row a task (TaskIndexAdapter), read again on every resume, and a small clock
 * of how much of today has passed, moved every second while the screen is in front.
 */
public class TaskIndexActivity extends SherlockActivity {

	// Set by TimerStarter on every resume; the timer is cancelled in onPause.
	TimerTickTask tTask;
	/**
	 * No method of this class assigns timer, so onPause cancels it only when it is non-null. A
	 * cancelled java.util.Timer accepts no new tasks, so each new start needs a fresh Timer.
	 */
	Timer timer;

	/**
	 * The handler is bound to the main looper explicitly, so runnables posted from a timer thread
	 * run on the UI thread, where the clock view may be touched.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One list object serves the activity's whole life. The adapter, both click listeners and
	 * loadTasks share it, so a ListView position indexes it directly.
	 */
	private final ArrayList<Task> tasks = new ArrayList<Task>();
	private TaskIndexAdapter adapter;
	/**
	 * The clock is found in onCreate and read by updateTime. That order holds because the timer is
	 * started only in onResume, which runs after onCreate.
	 */
	private ClockCircleView clock;

	// Posted through getHandler() by each tick, so the clock is moved on the main thread.
	private final Runnable updateTime = new Runnable() {
		@Override
		public void run() {
			// Each method here opens a trace record the same way: a key from MethodTraceDumpList,
			// names from frames 2 and 3 of the stack trace, the thread id, the stack depth and a
			// start time. The end time is added and the record stored at the end of the method, so
			// a method that throws leaves no record.
			int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
			Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
			cerberus_method_item.put("tree_key", cerberus_method_tree_key);
			cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
			cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
			cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
			cerberus_method_item.put("tId", Thread.currentThread().getId());
			cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
			cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

			// Seconds since midnight as degrees of a 86400-second day: 18:00 gives 270.
			Calendar now = Calendar.getInstance();
			// Multiplying before dividing keeps the result. At 06:30:00 there are 23400 seconds,
			// and 23400 * 360 = 8424000, which divided by 86400 gives 97 with the .5 dropped.
			// Dividing first would give 0 at any time of day. The largest product, 86399 * 360,
			// fits easily in an int.
			int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60
					+ now.get(Calendar.SECOND);
			// The value is an integer from 0 to 359. One degree is 240 seconds, so it changes only
			// every four minutes, although it is recomputed on every tick.
			clock.setValue(seconds * 360 / 86400);
			// This only asks for a redraw; it is called on the main thread because updateTime runs
			// through the main-looper handler.
			clock.invalidate();

			cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(cerberus_method_item);
		}
	};

	/**
	 * This hands the main-looper handler to the code that posts updateTime, recording a trace
	 * entry on each call.
	 */
	Handler getHandler() {
		int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
		Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
		cerberus_method_item.put("tree_key", cerberus_method_tree_key);
		cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
		cerberus_method_item.put("tId", Thread.currentThread().getId());
		cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
		cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(cerberus_method_item);
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
		Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
		cerberus_method_item.put("tree_key", cerberus_method_tree_key);
		cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
		cerberus_method_item.put("tId", Thread.currentThread().getId());
		cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
		cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// The load time runs from before super.onCreate to after the Cerberus start and is stored
		// as one FrameDrawTimeDumpList entry of view type activity.
		Long cerberus_frame_load_start_timestamp = System.currentTimeMillis();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_index);
		Globallib.setActionbar(getSupportActionBar(), this);

		clock = (ClockCircleView) findViewById(R.id.clockCircleView);
		ListView list = (ListView) findViewById(R.id.taskIndexList);
		// The adapter holds the tasks list itself, so loadTasks only refills it.
		adapter = new TaskIndexAdapter(this, tasks);
		// The list is still empty here. The first rows appear when onResume calls loadTasks, which
		// always follows onCreate.
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
				Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
				cerberus_method_item.put("tree_key", cerberus_method_tree_key);
				cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
				cerberus_method_item.put("tId", Thread.currentThread().getId());
				cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
				cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
				// getResourceEntryName throws for a parent with no resource id, and the empty
				// catch keeps that from blocking the tap. Inside the listener, this is the
				// anonymous class, so the recorded class name is the listener's, not the
				// activity's.
				try {
					MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(),
							"ListItemClick", position + "," + parent.getId(), parent.getResources().getResourceEntryName(parent.getId())));
				} catch (Exception e) { }

				Intent intent = new Intent(TaskIndexActivity.this, TaskShowActivity.class);
				// The position indexes tasks directly because the adapter shows that same list.
				// The task's database id is the only extra this intent carries.
				intent.putExtra("id", tasks.get(position).getId());
				startActivity(intent);

				cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(cerberus_method_item);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
				Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
				cerberus_method_item.put("tree_key", cerberus_method_tree_key);
				cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
				cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
				cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
				cerberus_method_item.put("tId", Thread.currentThread().getId());
				cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
				cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
				try {
					MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(),
							"ListItemLongClick", position + "," + parent.getId(), parent.getResources().getResourceEntryName(parent.getId())));
				} catch (Exception e) { }

				// The chosen Task object is handed to the dialog, so reloading tasks before the
				// user answers does not change which task gets deleted.
				askDelete(tasks.get(position));

				cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(cerberus_method_item);
				// Returning true consumes the long press, so no item click, and therefore no
				// TaskShowActivity, follows it.
				return true;
			}
		});

		RuntimeMotionInjector.injectEvent((FrameLayout) this.getWindow().getDecorView().findViewById(android.R.id.content).getRootView(), this);
		CerberusAPI cerberusAPI = new CerberusAPI(this.getApplicationContext(), "1", false);
		cerberusAPI.start();

		Long cerberus_frame_load_finish_timestamp = System.currentTimeMillis();
		Map<String, Object> cerberus_frame_draw_time_item = new HashMap<String, Object>();
		cerberus_frame_draw_time_item.put("view_type", "activity");
		cerberus_frame_draw_time_item.put("load_start_timestamp", cerberus_frame_load_start_timestamp);
		cerberus_frame_draw_time_item.put("load_finish_timestamp", cerberus_frame_load_finish_timestamp);
		cerberus_frame_draw_time_item.put("view_id", this.getClass().getName());
		FrameDrawTimeDumpList.getInstance().add(cerberus_frame_draw_time_item);

		cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(cerberus_method_item);
	}

	// Asks before deleting; yes deletes the task with its WEEK and DAY rows and reloads the list.
	private void askDelete(final Task task) {
		int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
		Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
		cerberus_method_item.put("tree_key", cerberus_method_tree_key);
		cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
		cerberus_method_item.put("tId", Thread.currentThread().getId());
		cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
		cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// show() returns at once, and the delete runs later in the positive button's callback, so
		// this method's trace record closes before the user answers. The null listener on the
		// negative button only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(task.getTitle())
				.setMessage(R.string.index_delete_message)
				.setNegativeButton(R.string.index_delete_no, null)
				.setPositiveButton(R.string.index_delete_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
						Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
						cerberus_method_item.put("tree_key", cerberus_method_tree_key);
						cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
						cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
						cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
						cerberus_method_item.put("tId", Thread.currentThread().getId());
						cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
						cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
						// which holds the positive button's index, so getButton returns the button
						// that was pressed. If its resource name cannot be read, the catch records
						// the button's label as a TextClick instead.
						View v = ((AlertDialog) dialog).getButton(which);
						try {
							MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(),
									"Click", "", v.getResources().getResourceEntryName(v.getId())));
						} catch (Exception e) {
							if (v instanceof TextView) {
								MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(),
										"TextClick", ((TextView) v).getText().toString(), ""));
							}
						}

						// The database handler is opened, used and closed inside this callback and
						// not kept between calls.
						DBHandler dbHandler = new DBHandler(TaskIndexActivity.this);
						dbHandler.open();
						dbHandler.deleteTask(task.getId());
						dbHandler.close();
						// The list is rebuilt from the database rather than dropping one row, so
						// it matches exactly what deleteTask left behind.
						loadTasks();

						cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
						MethodTraceDumpList.getInstance().add(cerberus_method_item);
					}
				})
				.show();

		cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(cerberus_method_item);
	}

	/**
	 * This must run on the main thread, because it changes the adapter's list and calls
	 * notifyDataSetChanged. Its callers here are onResume and the dialog's click callback.
	 */
	private void loadTasks() {
		int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
		Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
		cerberus_method_item.put("tree_key", cerberus_method_tree_key);
		cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
		cerberus_method_item.put("tId", Thread.currentThread().getId());
		cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
		cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		DBHandler dbHandler = new DBHandler(this);
		dbHandler.open();
		// The list is cleared and refilled in place while the database is open, and the database
		// is closed before the adapter is told.
		tasks.clear();
		tasks.addAll(dbHandler.getAllTasks());
		dbHandler.close();
		// Without this call, the ListView would keep showing the old row count against the
		// refilled list.
		adapter.notifyDataSetChanged();

		cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(cerberus_method_item);
	}

	@Override
	protected void onResume() {
		int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
		Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
		cerberus_method_item.put("tree_key", cerberus_method_tree_key);
		cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
		cerberus_method_item.put("tId", Thread.currentThread().getId());
		cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
		cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		super.onResume();
		// Tasks added, edited or recorded on other screens show when the list comes back.
		loadTasks();
		// run() is called directly, so TimerStarter's work happens synchronously here on the main
		// thread rather than on a new thread.
		new TimerStarter(this, updateTime).run();

		cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(cerberus_method_item);
	}

	@Override
	protected void onPause() {
		int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
		Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
		cerberus_method_item.put("tree_key", cerberus_method_tree_key);
		cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
		cerberus_method_item.put("tId", Thread.currentThread().getId());
		cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
		cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// The ticks are stopped before the activity leaves the foreground, so updateTime is not
		// posted while it is paused; the next onResume starts them again.
		if (timer != null)
			timer.cancel();
		super.onPause();

		cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(cerberus_method_item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
		Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
		cerberus_method_item.put("tree_key", cerberus_method_tree_key);
		cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
		cerberus_method_item.put("tId", Thread.currentThread().getId());
		cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
		cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// Returning true lets the menu inflated here be shown.
		getSupportMenuInflater().inflate(R.menu.task_index, menu);

		cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(cerberus_method_item);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
		Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
		cerberus_method_item.put("tree_key", cerberus_method_tree_key);
		cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
		cerberus_method_item.put("tId", Thread.currentThread().getId());
		cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
		cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		try {
			MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(),
					"Click", "", ClassCastUtil.getResource(TaskIndexActivity.this).getResourceEntryName(item.getItemId())));
		} catch (Exception e) { }

		// handled starts true so the two known items report as handled. Any other item goes to the
		// superclass, whose answer is returned.
		boolean handled = true;
		if (item.getItemId() == R.id.menu_index_add)
			startActivity(new Intent(this, TaskNewCategoryActivity.class));
		else if (item.getItemId() == R.id.menu_index_settings)
			startActivity(new Intent(this, SettingsActivity.class));
		else
			handled = super.onOptionsItemSelected(item);

		cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(cerberus_method_item);
		return handled;
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		int cerberus_method_tree_key = MethodTraceDumpList.nextValue();
		Map<String, Object> cerberus_method_item = new HashMap<String, Object>();
		cerberus_method_item.put("tree_key", cerberus_method_tree_key);
		cerberus_method_item.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		cerberus_method_item.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		cerberus_method_item.put("start_timestamp", System.currentTimeMillis());
		cerberus_method_item.put("tId", Thread.currentThread().getId());
		cerberus_method_item.put("tLength", Thread.currentThread().getStackTrace().length);
		cerberus_method_item.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// Only key-down events of the back, menu and volume keys are recorded; any other key
		// passes straight to the superclass.
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			if (keycode == KeyEvent.KEYCODE_BACK) {
				MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(), "BackButton", "", ""));
			} else if (keycode == KeyEvent.KEYCODE_MENU) {
				MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(), "MenuButton", "", ""));
			} else if (keycode == KeyEvent.KEYCODE_VOLUME_UP) {
				MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(), "VolumeUp", "", ""));
			} else if (keycode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), this.getClass().getName(), "VolumeDown", "", ""));
			}
		}

		// The superclass is always called after recording, so the default key handling still runs,
		// and its result is what this method returns.
		boolean cerberus_ret_value = super.onKeyDown(keycode, e);
		cerberus_method_item.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(cerberus_method_item);
		return cerberus_ret_value;
	}
}
