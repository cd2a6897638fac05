/*
 * Tests the task list screen: its rows, item click and long-press delete, the check-image dialog
 * that records today's amount, and the clock view that a timer thread drives. Each test seeds
 * tasks through the shared DBHandler field. openList() then builds the activity and idles the main
 * looper, so the rows exist before they are read. The @After hook pauses any activity a test
 * built.
 */
package com.draradex.proto.index;

import static com.draradex.proto.Days.date;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draradex.proto.R;
import com.draradex.proto.db.DBHandler;
import com.draradex.proto.show.ProgressWheel;
import com.draradex.proto.show.TaskShowActivity;
import com.draradex.proto.view.CustomInputDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskIndexTest {

	private ActivityController<TaskIndexActivity> controller;
	private ListView list;
	private final DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());

	// A running task: 120 pages over 12 days of 60 minutes, 10 pages planned a day.
	private long runningTask(String title) {
		db.open();
		long id = db.createTask(title, 120, "page", date(-5), date(6), new int[] { 60, 60, 60, 60, 60, 60, 60 });
		db.close();
		return id;
	}

	private TaskIndexActivity openList() {
		controller = Robolectric.buildActivity(TaskIndexActivity.class).setup();
		// Runs what the activity posted to the main looper during setup before the list is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) controller.get().findViewById(R.id.taskIndexList);
		return controller.get();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// Opens CustomInputDialog from the first row's check image.
	private Dialog checkFirstRow() {
		// The click shows the dialog at once, so the latest dialog is taken to be the one it
		// opened.
		list.getChildAt(0).findViewById(R.id.addtoday_iv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomInputDialog);
		return dialog;
	}

	@After
	public void stopTimer() {
		if (controller != null)
			controller.pause();
	}

	@Test
	public void listShowsTasksOpensDetailDeletesOnLongPressAndMovesTheClock() throws Exception {
		long id = runningTask("Math");
		TaskIndexActivity activity = openList();

		assertEquals(1, list.getChildCount());
		assertEquals("Math", text(list.getChildAt(0), R.id.title_tv));
		assertEquals("10", text(list.getChildAt(0), R.id.amount_tv));
		((TextView) list.getChildAt(0).findViewById(R.id.amount_tv)).setText(null);
		assertEquals("", text(list.getChildAt(0), R.id.amount_tv));

		// The row id passed here is 0; the detail screen must still get the task's database id as
		// the long extra "id".
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(TaskShowActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getLongExtra("id", 0));

		list.getChildAt(0).performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the delete. The idle lets the list refresh so that getCount shows the removal,
		// and the database is checked as well.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getCount());
		db.open();
		assertTrue(db.getAllTasks().isEmpty());
		db.close();

		// The timer ticks on its own thread and posts to the activity's handler.
		Field value = ClockCircleView.class.getDeclaredField("targetValue1");
		value.setAccessible(true);
		ClockCircleView clock = (ClockCircleView) activity.findViewById(R.id.clockCircleView);
		// Polls for up to 40 × 50 ms = 2 s, idling the main looper each time so posted ticks are
		// delivered, until the angle is not 0.
		for (int i = 0; i < 40 && value.getInt(clock) == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Calendar now = Calendar.getInstance();
		// Seconds since midnight turned into degrees with integer division: 12:00:00 gives 43200 ×
		// 360 / 86400 = 180. The check allows 1 degree, for a tick between the two reads.
		int degrees = (now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60
				+ now.get(Calendar.SECOND)) * 360 / 86400;
		assertTrue(value.getInt(clock) + " for " + degrees, Math.abs(value.getInt(clock) - degrees) <= 1);
	}

	@Test
	public void checkImageRecordsTodaysAmountAndRedrawsTheRow() {
		long id = runningTask("Math");
		long other = runningTask("English");
		openList();

		Dialog dialog = checkFirstRow();
		((EditText) dialog.findViewById(R.id.InputTodayEd)).setText("5");
		dialog.findViewById(R.id.todayInputBtn).performClick();

		db.open();
		assertEquals(5, db.getTodayDoneAmount(id));
		// Recording 5 done leaves today's expected amount at 10.
		assertEquals(10, db.getTodayExpectAmount(id));
		// Only the recorded task is marked as moved forward today; the start still moves the other.
		assertEquals(date(0), db.getTask(id).getUpdateDate());
		assertEquals(0, db.getTask(other).getUpdateDate());
		db.close();
		View row = list.getChildAt(0);
		assertEquals("5", text(row, R.id.amount_tv));
		// 5 of the 10 expected is half, which shows as 180, half of a full 360.
		assertEquals(180, ((ProgressWheel) row.findViewById(R.id.taskIndexCircleGraph)).getProgress());
	}

	@Test
	public void negativeLargerThanTodaysDoneIsResetToZero() {
		long id = runningTask("Math");
		db.open();
		// Seeds 3 as today's done amount before the list opens.
		db.todayUpdate(3, id, false);
		db.close();
		openList();

		EditText input = (EditText) checkFirstRow().findViewById(R.id.InputTodayEd);
		// -4 would take away more than the 3 done, so the field resets itself to 0 in green and
		// shows a toast.
		input.setText("-4");
		assertEquals("0", input.getText().toString());
		assertEquals(Color.parseColor("#7bbb4b"), input.getCurrentTextColor());
		assertEquals(1, ShadowToast.shownToastCount());

		// -3 exactly cancels the 3 done; it is kept and shown in red.
		input.setText("-3");
		assertEquals("-3", input.getText().toString());
		assertEquals(Color.parseColor("#ff0000"), input.getCurrentTextColor());
	}
}
