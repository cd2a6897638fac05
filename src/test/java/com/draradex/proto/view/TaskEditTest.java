/*
 * Robolectric tests for the task edit screen, run against a real DBHandler database. createTask
 * stores a 7-day task with 4 pages done yesterday, and open starts TaskEditActivity with its id.
 * Small helpers type, click, pick the end date in the DatePickerDialog and step the week-time
 * dialog. The first test saves the task and reads back the task, its week minutes and its day
 * rows. The second test checks each validation message in turn, and the third checks that a
 * week-time change applies to the chosen weekday only.
 */
package com.draradex.proto.view;

import static com.draradex.proto.Days.day;
import static com.draradex.proto.Days.ymd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.draradex.proto.R;
import com.draradex.proto.db.DBHandler;
import com.draradex.proto.index.TaskIndexActivity;
import com.draradex.proto.model.Day;
import com.draradex.proto.model.Task;
import com.draradex.proto.model.Week;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskEditTest {

	/** "Read", 70 pages from 3 days ago to 3 days ahead, an hour every day; 4 pages done yesterday. */
	private static long createTask() {
		// The data is written through its own handler, which is opened and closed here, before any
		// activity exists.
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.open();
		long id = db.createTask("Read", 70, "page", ymd(day(-3)), ymd(day(3)),
				new int[] { 60, 60, 60, 60, 60, 60, 60 });
		// The amount comes first, then the id, then the date.
		db.beforeDayUpdate(4, id, ymd(day(-1)));
		db.close();
		return id;
	}

	/** Opens the edit screen as the detail screen does, with the long extra "id". */
	private static TaskEditActivity open(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskEditActivity.class);
		intent.putExtra("id", id);
		return Robolectric.buildActivity(TaskEditActivity.class, intent).setup().get();
	}

	private static String text(TaskEditActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(TaskEditActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(TaskEditActivity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The date picker opens on the end button's click and returns on its positive button; the
	 * looper is idled so the button's label updates.
	 */
	private static void pickEnd(TaskEditActivity a, Calendar date) {
		click(a, R.id.endBtn);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog takes a zero-based month, the same as Calendar.MONTH, so no conversion
		// is needed.
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Opens the week-time dialog from repeatBt, steps hours and minutes, and confirms. */
	private static void weekTime(TaskEditActivity a, int... steps) {
		// The dialog edits the day selected last, so callers click a weekday button before calling
		// this.
		click(a, R.id.repeatBt);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		for (int step : steps) {
			dialog.findViewById(step).performClick();
		}
		dialog.findViewById(R.id.dailyInputBtn).performClick();
		ShadowLooper.idleMainLooper();
		// The confirm button must close the dialog; an open one would be returned by
		// getLatestDialog on the next call.
		assertFalse(dialog.isShowing());
	}

	private static String label(Calendar c) {
		// Calendar.MONTH is zero-based, hence the +1; no part is zero-padded.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	@Test
	public void editTaskSavesTaskWeekAndPlanAndReturnsToList() {
		long id = createTask();
		TaskEditActivity a = open(id);

		assertEquals("Read", text(a, R.id.nameEd));
		assertEquals("70", text(a, R.id.totalEd));
		assertEquals("page", text(a, R.id.unitEd));
		assertEquals(label(day(-3)), text(a, R.id.startBtn));
		assertEquals(label(day(3)), text(a, R.id.endBtn));
		assertEquals("일요일 : 1 시간", text(a, R.id.dailyTime));

		// The double quotes are stored as single quotes, which the assertion on the title checks.
		type(a, R.id.nameEd, "Read \"more\"");
		type(a, R.id.totalEd, "140");
		// Offsets -3 to 6 make a 10-day span, against 7 days before.
		pickEnd(a, day(6));
		assertEquals(label(day(6)), text(a, R.id.endBtn));
		// Monday: 2 hours 10 minutes.
		click(a, R.id.mondayBtn);
		// The dialog starts at 0:0; two hour steps and one 10-minute step give 2 hours 10 minutes,
		// which is 130 minutes.
		weekTime(a, R.id.hourUp, R.id.hourUp, R.id.minuteUp);
		assertEquals("2 시간 10 분", text(a, R.id.repeatBt));
		click(a, R.id.mondayBtn);
		assertEquals("월요일 : 2 시간10 분", text(a, R.id.dailyTime));

		shadowOf(a).clickMenuItem(R.id.menu_add_task);
		ShadowLooper.idleMainLooper();

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TaskIndexActivity.class.getName(), next.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP is one bit of the flags, so it is tested with a mask.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(a.isFinishing());

		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.open();
		Task task = db.getTask(id);
		Week week = db.getWeek(id);
		ArrayList<Day> days = db.getAllDays(id);
		db.close();
		assertEquals("Read 'more'", task.getTitle());
		assertEquals(140, (int) task.getRange());
		assertEquals("page", task.getUnit());
		assertEquals(ymd(day(-3)), task.getStartTime());
		assertEquals(ymd(day(6)), task.getEndTime());
		// Only Monday changed; the other six days keep the 60 minutes createTask gave them.
		assertEquals("60 130 60 60 60 60 60", week.getSun() + " " + week.getMon() + " " + week.getTues() + " "
				+ week.getWednes() + " " + week.getThurs() + " " + week.getFri() + " " + week.getSatur());
		// One row a date over the new span, planned from the new week (140 over 10 days is 98 a
		// week: 26 on Monday's 130 minutes, 12 on the other days' 60); yesterday keeps its done
		// amount, the rest have none.
		assertEquals(10, days.size());
		for (int i = 0; i < 10; i++) {
			Day d = days.get(i);
			// The rows come back in date order starting at the task's start, offset -3.
			assertEquals(ymd(day(i - 3)), d.getDate());
			// The week totals 6 × 60 + 130 = 490 minutes, so Monday gets 98 × 130 / 490 = 26 and
			// each other day 98 × 60 / 490 = 12; 26 + 6 × 12 = 98.
			assertEquals(day(i - 3).get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? 26 : 12, d.getExpect_amount());
			// Index 2 is offset -1, yesterday, where createTask recorded 4.
			assertEquals(i == 2 ? 4 : 0, d.getDone_amount());
		}
	}

	@Test
	public void eachCheckShowsItsToastAndStopsTheSave() {
		long id = createTask();
		TaskEditActivity a = open(id);
		String[][] cases = {
				// field, bad value, toast
				{ "name", "  ", "할 일의 이름을 입력해주세요." },
				{ "total", " ", "범위를 입력해주세요." },
				{ "total", "ten", "범위에는 숫자를 입력해주세요." },
				{ "unit", "", "단위를 입력해주세요." },
				{ "end", "", "목표일은 시작일 이후로 설정해야됩니다." },
		};
		// The three text fields are reset to valid values on each pass, so every case has exactly
		// one bad field and gets its own message.
		for (String[] c : cases) {
			type(a, R.id.nameEd, "Read");
			type(a, R.id.totalEd, "70");
			type(a, R.id.unitEd, "page");
			if (c[0].equals("name")) type(a, R.id.nameEd, c[1]);
			if (c[0].equals("total")) type(a, R.id.totalEd, c[1]);
			if (c[0].equals("unit")) type(a, R.id.unitEd, c[1]);
			// Picking the end date is not undone by the resets above, which is why this case comes
			// last.
			if (c[0].equals("end")) pickEnd(a, day(-3)); // the same day as the start

			shadowOf(a).clickMenuItem(R.id.menu_add_task);
			ShadowLooper.idleMainLooper();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			// No started activity and no finish show that the save was stopped.
			assertNull(shadowOf(a).getNextStartedActivity());
			assertFalse(a.isFinishing());
		}
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.open();
		// The end date stored before this test is unchanged, so none of the five attempts wrote to
		// the database.
		assertEquals(ymd(day(3)), db.getTask(id).getEndTime());
		db.close();
	}

	@Test
	public void weekTimeDialogSetsTheSelectedDayOnly() {
		TaskEditActivity a = open(createTask());

		// Thursday: hours wrap 0 -> 23 -> 0, minutes wrap 0 -> 50 -> 0: "0 분" with no hours.
		click(a, R.id.thursdayBtn);
		weekTime(a, R.id.hourDown, R.id.hourUp, R.id.minuteDown, R.id.minuteUp);
		assertEquals("0 분", text(a, R.id.repeatBt));
		// Friday: a fresh dialog starts at 0:0; two hours and no minutes.
		click(a, R.id.fridayBtn);
		weekTime(a, R.id.hourUp, R.id.hourUp);
		// With no minutes the label ends in a space after the hours; with no hours it is minutes
		// only, as on Thursday.
		assertEquals("2 시간 ", text(a, R.id.repeatBt));

		click(a, R.id.thursdayBtn);
		assertEquals("목요일 : 0 분", text(a, R.id.dailyTime));
		click(a, R.id.fridayBtn);
		assertEquals("금요일 : 2 시간", text(a, R.id.dailyTime));
		click(a, R.id.wednesdayBtn);
		// Wednesday and Saturday were never edited, so they still show createTask's 60 minutes as
		// one hour.
		assertEquals("수요일 : 1 시간", text(a, R.id.dailyTime));
		click(a, R.id.saturdayBtn);
		assertEquals("토요일 : 1 시간", text(a, R.id.dailyTime));
	}
}
