/*
 * Robolectric tests for the task detail screen, run against a real DBHandler database. The task
 * helper writes a 20-page task and its done amounts, and open launches TaskShowActivity for that
 * id. The tests then read the screen's texts, the progress wheels and the chart. The first test
 * follows the edit, calendar and check actions to the intents they start, and rebuilds the screen
 * from the restart intent to see the recorded amount. The second test covers a task not started
 * yet, one past its end, and a launch with no id.
 */
package com.draradex.proto.show;

import static com.draradex.proto.Days.date;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.draradex.proto.R;
import com.draradex.proto.cal.CalendarView;
import com.draradex.proto.db.DBHandler;
import com.draradex.proto.view.CustomInputDialog;
import com.draradex.proto.view.TaskEditActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskShowTest {

	/**
	 * A new handler is built for each test instance; the task helper opens it before writing and
	 * closes it afterwards.
	 */
	private final DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());

	/** A task of 20 pages, an hour every day; done amounts per day offset, added as the app does. */
	private long task(int start, int end, int... doneAt) {
		db.open();
		long id = db.createTask("Novel", 20, "page", date(start), date(end), new int[] { 60, 60, 60, 60, 60, 60, 60 });
		// doneAt holds pairs of day offset and amount, so an odd-length array makes doneAt[i + 1]
		// throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < doneAt.length; i += 2) {
			// The amount comes first and the date second, the reverse of the pair order in doneAt:
			// task(-4, 5, -1, 2, 0, 3) records 2 for offset -1 and 3 for offset 0.
			db.beforeDayUpdate(doneAt[i + 1], id, date(doneAt[i]));
		}
		db.close();
		return id;
	}

	private static TaskShowActivity open(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskShowActivity.class);
		// An id of 0 means no extra is put, which the last case of
		// checkButtonOnlyWithinTheTaskDates uses to open the screen with nothing to load.
		if (id != 0) {
			intent.putExtra("id", id);
		}
		// setup() drives the activity through create, start and resume, so the views are filled
		// before any assertion.
		TaskShowActivity show = Robolectric.buildActivity(TaskShowActivity.class, intent).setup().get();
		// Runs the work still queued on the main looper, so toasts and posted updates exist before
		// the test reads them.
		ShadowLooper.idleMainLooper();
		return show;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheTaskAndItsButtonsWork() {
		// Day 5 of 10; 2 done yesterday and 3 today: 5 of 20.
		long id = task(-4, 5, -1, 2, 0, 3);
		TaskShowActivity show = open(id);

		assertEquals("Novel", text(show, R.id.nameTv));
		assertEquals("20", text(show, R.id.rangeTv));
		assertEquals("page", text(show, R.id.unitTv));
		assertEquals("4일째", text(show, R.id.orderDateTv));
		assertTrue(text(show, R.id.todayDoneExpectTv).startsWith("3/"));
		assertEquals("5/20", text(show, R.id.totalDoneExpectTv));
		// 20 minus the 5 already done.
		assertEquals("15", text(show, R.id.totalTv));
		// The wheels: half of the days, a quarter of the amount.
		assertEquals(180, ((ProgressWheel) show.findViewById(R.id.dateProgressBar)).getProgress());
		assertEquals("50", text(show, R.id.dateProgressTv));
		// 5 of 20 is 25%, and 25% of 360 is 90.
		assertEquals(90, ((ProgressWheel) show.findViewById(R.id.taskProgressBar)).getProgress());
		assertEquals("25", text(show, R.id.taskProgressTv));
		// The chart: the done amounts of the 8 days before today, yesterday last.
		XYSeries chart = ((XYPlot) show.findViewById(R.id.aprLevelsPlot)).getSeriesSet().iterator().next();
		assertEquals(8, chart.size());
		// Index 7 is offset -1 with 2 done; index 6 is offset -2, which has no record and so reads
		// 0.
		assertEquals(2, chart.getY(7).intValue());
		assertEquals(0, chart.getY(6).intValue());

		show.findViewById(R.id.editBtn).performClick();
		// getNextStartedActivity removes the intent it returns, so the menu click below reads its
		// own intent and not this one.
		Intent edit = shadowOf(show).getNextStartedActivity();
		assertEquals(TaskEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getLongExtra("id", 0));

		shadowOf(show).clickMenuItem(R.id.menu_calendar);
		Intent calendar = shadowOf(show).getNextStartedActivity();
		assertEquals(CalendarView.class.getName(), calendar.getComponent().getClassName());
		assertEquals(id, calendar.getLongExtra("taskId", 0));

		// Check: record 4 more today; the screen is started again and shows 9 of 20.
		show.findViewById(R.id.checkBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomInputDialog);
		((EditText) dialog.findViewById(R.id.InputTodayEd)).setText("4");
		dialog.findViewById(R.id.todayInputBtn).performClick();
		// Saving the amount finishes this instance and starts a new one; 3 done today plus 4 gives
		// 9 of 20, which is 45%.
		assertTrue(show.isFinishing());
		Intent again = shadowOf(show).getNextStartedActivity();
		assertEquals(id, again.getLongExtra("id", 0));
		// The restart intent is built into a fresh activity because Robolectric does not launch
		// started activities by itself.
		TaskShowActivity reloaded = Robolectric.buildActivity(TaskShowActivity.class, again).setup().get();
		assertEquals("9/20", text(reloaded, R.id.totalDoneExpectTv));
		assertEquals("45", text(reloaded, R.id.taskProgressTv));
	}

	@Test
	public void checkButtonOnlyWithinTheTaskDates() {
		// Not started yet: starts tomorrow.
		TaskShowActivity before = open(task(1, 10));
		assertEquals("아직 시작하지 않았습니다.", ShadowToast.getTextOfLatestToast());
		// In both the early and the late case the check button is hidden instead of removed.
		assertEquals(View.INVISIBLE, before.findViewById(R.id.checkBtn).getVisibility());
		assertEquals("시작하기까지 1일 남았습니다.", text(before, R.id.orderDateTv));
		assertEquals("0", text(before, R.id.dateProgressTv));

		// Past its end, with more done than the range: full wheels, the surplus shown with "+".
		ShadowToast.reset();
		// Offsets -10 to -1 have all passed; 25 done against a range of 20 leaves 5 over.
		TaskShowActivity after = open(task(-10, -1, -3, 25));
		assertEquals("마감 날짜가 지났습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, after.findViewById(R.id.checkBtn).getVisibility());
		assertEquals("100", text(after, R.id.dateProgressTv));
		assertEquals("100", text(after, R.id.taskProgressTv));
		assertEquals("+5", text(after, R.id.totalTv));

		// No id: the toast, and the screen closes.
		ShadowToast.reset();
		TaskShowActivity none = open(0);
		assertEquals("값을 불러오지 못했습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}
}
