/*
 * Tests the four-step new-task flow: category, amount, dates and weekly hours. Each step is an
 * activity whose action-bar "next" checks the input and starts the next step. open() builds each
 * step from the intent the step before it started, so data passes through intent extras until the
 * week step writes the task, its week and its days. One test walks the whole flow and checks the
 * stored rows and the even spread. Another checks that each step refuses bad input with a toast
 * and starts nothing. The third calls Allot.getDiffDays directly in a time zone with a spring
 * clock change.
 */
package com.draradex.proto.newsubject;

import static com.draradex.proto.Days.day;
import static com.draradex.proto.Days.ymd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draradex.proto.R;
import com.draradex.proto.db.DBHandler;
import com.draradex.proto.index.TaskIndexActivity;
import com.draradex.proto.lib.Allot;
import com.draradex.proto.model.Day;
import com.draradex.proto.model.Task;
import com.draradex.proto.model.Week;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskNewTest {

	/**
	 * A null intent lets Robolectric build the activity with a default intent.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Presses the action bar's "next" and returns the screen it started, or null. */
	private static Intent next(Activity a) {
		// clickMenuItem runs the activity's menu handler for the next item; the idle runs posted
		// work before the started intent is read.
		shadowOf(a).clickMenuItem(R.id.menu_next);
		ShadowLooper.idleMainLooper();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Picks a date in the picker that the button opens and presses its OK. */
	private static void pick(Activity a, int buttonId, Calendar date) {
		a.findViewById(buttonId).performClick();
		// The button must have opened a DatePickerDialog, the latest dialog shown.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		// updateDate only changes the picker; the positive button passes the date to the
		// activity's listener.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newTaskFromCategoryToList() {
		// Category: swiped to the second page ("voca", unit 개) and a name.
		TaskNewCategoryActivity category = open(TaskNewCategoryActivity.class, null);
		ViewPager pager = (ViewPager) category.findViewById(R.id.category_pager);
		// Dragging left by 60% of the width goes past the halfway point, so the pager settles on
		// the second page.
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		type(category, R.id.inputName_ed, "TOEIC words");
		Intent toAmount = next(category);
		assertEquals(TaskNewAmountActivity.class.getName(), toAmount.getComponent().getClassName());

		TaskNewAmountActivity amount = open(TaskNewAmountActivity.class, toAmount);
		type(amount, R.id.inputTotal_ed, "140");
		Intent toDate = next(amount);
		assertEquals(TaskNewDateActivity.class.getName(), toDate.getComponent().getClassName());

		// Two weeks from today.
		TaskNewDateActivity date = open(TaskNewDateActivity.class, toDate);
		pick(date, R.id.startBtn, day(0));
		// Day 0 to day 13, both included, is 14 days.
		pick(date, R.id.endBtn, day(13));
		Intent toWeek = next(date);
		assertEquals(TaskNewWeekActivity.class.getName(), toWeek.getComponent().getClassName());

		// Two hours on Monday, Wednesday and Friday.
		TaskNewWeekActivity week = open(TaskNewWeekActivity.class, toWeek);
		// Hours are typed; the week is stored in minutes, so 2 becomes 120, as checked below.
		type(week, R.id.monday_ed, "2");
		type(week, R.id.wednesday_ed, "2");
		type(week, R.id.friday_ed, "2");
		Intent toList = next(week);
		assertEquals(TaskIndexActivity.class.getName(), toList.getComponent().getClassName());
		assertTrue(week.isFinishing());

		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.open();
		ArrayList<Task> tasks = db.getAllTasks();
		assertEquals(1, tasks.size());
		Task task = tasks.get(0);
		assertEquals("TOEIC words", task.getTitle());
		assertEquals("\uac1c", task.getUnit());
		assertEquals(140, (int) task.getRange());
		assertEquals(ymd(day(0)), task.getStartTime());
		assertEquals(ymd(day(13)), task.getEndTime());
		Week w = db.getWeek(task.getId());
		assertEquals("0 120 0 120 0 120 0", w.getSun() + " " + w.getMon() + " " + w.getTues() + " "
				+ w.getWednes() + " " + w.getThurs() + " " + w.getFri() + " " + w.getSatur());
		// One DAY row a date; the amount lies on the days with hours, evenly.
		ArrayList<Day> days = db.getAllDays(task.getId());
		db.close();
		assertEquals(14, days.size());
		int sum = 0;
		for (int i = 0; i < 14; i++) {
			Day d = days.get(i);
			assertEquals(ymd(day(i)), d.getDate());
			boolean studyDay = d.getDow() == Calendar.MONDAY || d.getDow() == Calendar.WEDNESDAY
					|| d.getDow() == Calendar.FRIDAY;
			// Over two weeks each weekday comes twice, so there are 6 days with hours: 140 / 6 =
			// 23.3, rounded up to 24. The plan is 6 × 24 = 144, hence at least 140 and not exactly
			// 140.
			assertEquals(studyDay ? 24 : 0, d.getExpect_amount());
			sum += d.getExpect_amount();
		}
		assertTrue("planned " + sum, sum >= 140);

		// The list the user lands on shows the new task.
		TaskIndexActivity list = open(TaskIndexActivity.class, toList);
		assertEquals(1, ((ListView) list.findViewById(R.id.taskIndexList)).getCount());
	}

	@Test
	public void eachStepChecksItsInputAndKeepsTheUser() {
		// Category: an empty name; on the fifth page an empty unit. The unit form is there only
		// on the fifth page.
		ActivityController<TaskNewCategoryActivity> screen = Robolectric.buildActivity(TaskNewCategoryActivity.class).setup();
		TaskNewCategoryActivity category = screen.get();
		View unitForm = category.findViewById(R.id.form_category_rl);
		// The unit form starts out hidden on the first page.
		assertEquals(View.INVISIBLE, unitForm.getVisibility());
		assertNull(next(category));
		assertEquals("정확한 정보를 입력해주세요.", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 5; i++) {
			category.findViewById(R.id.nextBtn).performClick();
		}
		// Turned, the screen stays on the fifth page with its unit form.
		category = screen.recreate().get();
		unitForm = category.findViewById(R.id.form_category_rl);
		type(category, R.id.inputName_ed, "Essay");
		assertEquals(View.VISIBLE, unitForm.getVisibility());
		ShadowToast.reset();
		assertNull(next(category));
		assertEquals("정확한 정보를 입력해주세요.", ShadowToast.getTextOfLatestToast());
		type(category, R.id.inputUnitName_ed, "words");
		Intent toAmount = next(category);
		// The typed unit is passed on as the "unit" extra.
		assertEquals("words", toAmount.getStringExtra("unit"));

		// Amount: empty, zero, too large.
		TaskNewAmountActivity amount = open(TaskNewAmountActivity.class, toAmount);
		// 99999999999 has 11 digits and does not fit in an int.
		for (String bad : new String[] { "", "0", "99999999999" }) {
			ShadowToast.reset();
			type(amount, R.id.inputTotal_ed, bad);
			assertNull(bad, next(amount));
			assertEquals(bad, "분량을 입력해주세요.", ShadowToast.getTextOfLatestToast());
		}
		// The count runs from the last reset, so both toasts belong to the 11-digit value: one
		// when it is typed, one when next is pressed.
		assertEquals(2, ShadowToast.shownToastCount()); // "너무 큰 숫자입니다." came first
		type(amount, R.id.inputTotal_ed, "10");
		Intent toDate = next(amount);

		// Dates: the end must come after the start (today for both at first).
		TaskNewDateActivity date = open(TaskNewDateActivity.class, toDate);
		ShadowToast.reset();
		// Start and end both begin at today, and equal dates are refused with one toast.
		assertNull(next(date));
		assertEquals(1, ShadowToast.shownToastCount());
		pick(date, R.id.startBtn, day(3));
		pick(date, R.id.endBtn, day(2));
		// An end before the start is refused as well.
		assertNull(next(date));
		pick(date, R.id.endBtn, day(4));
		Intent toWeek = next(date);
		// Dates are passed on as yyyyMMdd ints, and the amount as it was typed.
		assertEquals(ymd(day(3)), toWeek.getIntExtra("startDate", 0));
		assertEquals(ymd(day(4)), toWeek.getIntExtra("endDate", 0));
		assertEquals(10, toWeek.getIntExtra("amount", 0));

		// Week: a day above 24 hours, a week of 0 hours. Nothing is saved.
		TaskNewWeekActivity week = open(TaskNewWeekActivity.class, toWeek);
		type(week, R.id.sunday_ed, "25");
		assertNull(next(week));
		assertEquals("24시간이 초과하였습니다. 시간을 다시 설정해주세요.", ShadowToast.getTextOfLatestToast());
		// With Sunday back at 0 every day has 0 hours, so now the total check refuses the week.
		type(week, R.id.sunday_ed, "0");
		assertNull(next(week));
		assertEquals("총 시간이 0시간 입니다. 시간을 다시 설정해주세요.", ShadowToast.getTextOfLatestToast());
		// The week screen stays open and no task was written, because the week never passed its
		// checks.
		assertTrue(!week.isFinishing());
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.open();
		assertEquals(0, db.getAllTasks().size());
		db.close();
	}

	@Test
	public void aPlanAcrossTheSpringClockChangeKeepsEveryDay() {
		// Both the JVM default zone and Allot.sdf's own zone are changed, and both are restored in
		// finally, so later tests keep their zones.
		TimeZone zone = TimeZone.getDefault(), sdfZone = Allot.sdf.getTimeZone();
		TimeZone newYork = TimeZone.getTimeZone("America/New_York");
		TimeZone.setDefault(newYork);
		Allot.sdf.setTimeZone(newYork);
		try {
			// 8 March 2026 has 23 hours there.
			ArrayList<Day> days = Allot.getDiffDays("20260307", "20260309",
					new int[] { 60, 60, 60, 60, 60, 60, 60 }, 30, 1);
			// The 7th to the 9th, both included, is three dates although the span is 47 hours, not
			// 48; the last must still be the 9th.
			assertEquals(3, days.size());
			assertEquals(20260309, days.get(2).getDate());
		} finally {
			TimeZone.setDefault(zone);
			Allot.sdf.setTimeZone(sdfZone);
		}
	}
}
