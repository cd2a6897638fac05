/*
 * Tests the monthly calendar screen at a fixed screen size, with native graphics so that cells can
 * be drawn to bitmaps and their colours read. Helpers create tasks and record amounts through
 * DBHandler, open CalendarView with a "taskId" extra, and move between months by clicking previous
 * or next until the header matches. cells() flattens the TableLayout into the 7 weekday headers
 * followed by the day cells, and cell() finds one date in it. The tests cover today's count and
 * its long-press dialog, the grid layout over a year of months, and the colour of each day's count
 * band.
 */
package com.draradex.proto.cal;

import static com.draradex.proto.Days.day;
import static com.draradex.proto.Days.ymd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.draradex.proto.R;
import com.draradex.proto.db.DBHandler;
import com.draradex.proto.view.CustomInputDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {

	/**
	 * The toast shown on a long press on a later day, or on a past day with no plan.
	 */
	private static final String LATER_DAY_TOAST = "이전 날짜 또는 할당된 날짜만 수정이 가능합니다.";

	private static String monthText(Calendar c) {
		// MONTH is 0-based, hence the +1. The month is padded to two digits, e.g. "2026.03", and
		// must match the header exactly, because cell() compares the two.
		return String.format("%d.%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	/** Opens the calendar as the detail screen's menu does, with the long extra "taskId". */
	private static CalendarView open(long taskId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarView.class);
		intent.putExtra("taskId", taskId);
		return Robolectric.buildActivity(CalendarView.class, intent).setup().get();
	}

	private static String shown(CalendarView a) {
		return ((TextView) a.findViewById(R.id.CalendarMonthTxt)).getText().toString();
	}

	/** Every cell of the grid, the 7 weekday headers first. */
	private static List<Oneday> cells(CalendarView a) {
		List<Oneday> cells = new ArrayList<Oneday>();
		// Each row's children are cast to Oneday, so the weekday headers are Oneday cells too.
		TableLayout table = (TableLayout) a.findViewById(R.id.tl_calendar_monthly);
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				cells.add((Oneday) row.getChildAt(i));
			}
		}
		return cells;
	}

	private static void click(CalendarView a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Moves with previous/next to the month of c and returns that day's cell. */
	private static Oneday cell(CalendarView a, Calendar c) {
		String target = monthText(c);
		// Padding makes these strings sort like dates, so compareTo gives the direction: "2026.02"
		// before "2026.11" clicks next. The loop keeps clicking until the header matches.
		while (!shown(a).equals(target)) {
			click(a, shown(a).compareTo(target) < 0 ? R.id.btn_calendar_nextmonth : R.id.btn_calendar_prevmonth);
		}
		// Skips the 7 headers. Days of the months before and after are Oneday cells too, so the
		// year and month are checked as well as the day.
		for (Oneday o : cells(a).subList(7, cells(a).size())) {
			if (o.getYear() == c.get(Calendar.YEAR) && o.getMonth() == c.get(Calendar.MONTH)
					&& o.getDay() == c.get(Calendar.DAY_OF_MONTH)) {
				return o;
			}
		}
		throw new AssertionError("no cell for " + ymd(c));
	}

	/** What the cell shows at a point, drawn as the screen draws it. */
	private static int pixel(Oneday o, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(o.getWidth(), o.getHeight(), Bitmap.Config.ARGB_8888);
		o.draw(new Canvas(bitmap));
		// Negative coordinates count from the right or bottom edge: y = -4 reads the row at height
		// - 4.
		return bitmap.getPixel(x < 0 ? o.getWidth() + x : x, y < 0 ? o.getHeight() + y : y);
	}

	/** The colour of the count band, at its bottom left corner. */
	private static int band(Oneday o) {
		return pixel(o, 3, -4);
	}

	private static long createTask(int range, int startOffset, int endOffset, int[] week) {
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.open();
		long id = db.createTask("Read", range, "page", ymd(day(startOffset)), ymd(day(endOffset)), week);
		db.close();
		return id;
	}

	private static void done(long id, int amount, int offset) {
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.open();
		db.beforeDayUpdate(amount, id, ymd(day(offset)));
		db.close();
	}

	@Test
	public void calendarShowsThisMonthAndLongPressRecordsADay() {
		// 70 pages over a week around today: 10 a day; 4 done today.
		long id = createTask(70, -3, 3, new int[] { 60, 60, 60, 60, 60, 60, 60 });
		done(id, 4, 0);
		CalendarView a = open(id);

		assertEquals(monthText(day(0)), shown(a));
		List<Oneday> cells = cells(a);
		assertEquals("일월화수목금토", cells.get(0).getTextDay() + cells.get(1).getTextDay() + cells.get(2).getTextDay()
				+ cells.get(3).getTextDay() + cells.get(4).getTextDay() + cells.get(5).getTextDay() + cells.get(6).getTextDay());
		Oneday today = cell(a, day(0));
		assertTrue(today.isToday);
		// The count text is the done amount with the unit right after it, without a space.
		assertEquals("4page", today.getTextActCnt());

		// Long press on today: the amount dialog for today; saving adds 3 and reloads the calendar.
		today.performLongClick();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomInputDialog);
		((EditText) dialog.findViewById(R.id.InputTodayEd)).setText("3");
		dialog.findViewById(R.id.todayInputBtn).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertTrue(a.isFinishing());
		// Saving finishes this calendar and starts a new CalendarView, which Robolectric only
		// records; it is built from that intent on the next line.
		Intent reload = shadowOf(a).getNextStartedActivity();
		assertEquals(CalendarView.class.getName(), reload.getComponent().getClassName());

		CalendarView again = Robolectric.buildActivity(CalendarView.class, reload).setup().get();
		// The 4 done earlier plus the 3 entered gives 7.
		assertEquals("7page", cell(again, day(0)).getTextActCnt());

		// A later day, and a past day with no plan, give the toast instead of the dialog.
		for (int offset : new int[] { 1, -10 }) {
			ShadowToast.reset();
			cell(again, day(offset)).performLongClick();
			ShadowLooper.idleMainLooper();
			assertEquals(LATER_DAY_TOAST, ShadowToast.getTextOfLatestToast());
			// The latest dialog is still the one opened for today, so neither press opened a new
			// one.
			assertSame(dialog, ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void monthGridHasLeadingAndTrailingDaysAcrossYears() {
		CalendarView a = open(createTask(70, -3, 3, new int[] { 60, 60, 60, 60, 60, 60, 60 }));
		Calendar month = day(0);
		month.set(Calendar.DAY_OF_MONTH, 1);
		String first = shown(a);
		boolean saw35 = false, saw42 = false;
		// Thirteen steps from this month are sure to cross a December-to-January change.
		for (int n = 0; n <= 12; n++) {
			assertEquals(monthText(month), shown(a));
			// DAY_OF_WEEK counts from Sunday = 1, so lead is the number of days from the previous
			// month that come before the 1st in a grid that starts on Sunday.
			int lead = month.get(Calendar.DAY_OF_WEEK) - 1;
			int max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			Calendar previous = (Calendar) month.clone();
			previous.add(Calendar.MONTH, -1);
			Calendar following = (Calendar) month.clone();
			following.add(Calendar.MONTH, 1);
			// A 31-day month that starts on a Friday has lead 5, and 5 + 31 = 36 > 35, so it needs
			// 6 rows, 42 cells; otherwise 35.
			int size = lead + max > 35 ? 42 : 35;
			saw35 |= size == 35;
			saw42 |= size == 42;

			List<Oneday> days = cells(a).subList(7, cells(a).size());
			assertEquals(monthText(month), size, days.size());
			for (int i = 0; i < size; i++) {
				Oneday o = days.get(i);
				Calendar expected = i < lead ? previous : i < lead + max ? month : following;
				// With lead 3 after a 31-day month, cells 0 to 2 show 29, 30 and 31 and cell 3
				// shows 1; after the month's last day the trailing cells start again at 1.
				int dayOfMonth = i < lead ? previous.getActualMaximum(Calendar.DAY_OF_MONTH) - lead + 1 + i
						: i < lead + max ? i - lead + 1 : i - lead - max + 1;
				String where = monthText(month) + " cell " + i;
				assertEquals(where, String.valueOf(dayOfMonth), o.getTextDay());
				assertEquals(where, expected.get(Calendar.MONTH), o.getMonth());
				assertEquals(where, expected.get(Calendar.YEAR), o.getYear());
			}
			click(a, R.id.btn_calendar_nextmonth);
			// month stays on the 1st, so adding a month never skips a short month.
			month.add(Calendar.MONTH, 1);
		}
		assertTrue(saw35 && saw42);
		// Back the same way, through January to December of the year before.
		for (int n = 0; n <= 12; n++) {
			// Thirteen previous clicks undo the thirteen next clicks, so the header returns to the
			// starting month.
			click(a, R.id.btn_calendar_prevmonth);
		}
		assertEquals(first, shown(a));
	}

	@Test
	public void countColoursFollowDoneAgainstExpected() {
		// 120 pages over two weeks, an hour a day but none on yesterday's weekday: 10 a day.
		int[] week = { 60, 60, 60, 60, 60, 60, 60 };
		// DAY_OF_WEEK - 1 maps Sunday to Saturday onto indexes 0 to 6 of week, so yesterday's
		// weekday gets no hours.
		week[day(-1).get(Calendar.DAY_OF_WEEK) - 1] = 0;
		// Days -7 to 6 are 14 days; yesterday's weekday falls on -1 and again on 6, which leaves
		// 12 days with hours: 120 / 12 = 10 a day.
		long id = createTask(120, -7, 6, week);
		done(id, 3, -4);
		done(id, 10, -3);
		done(id, 15, -2);
		CalendarView a = open(id);

		int white = Color.WHITE;
		int grey = Color.rgb(0xDD, 0xDD, 0xDD);
		assertEquals("3page", cell(a, day(-4)).getTextActCnt());
		assertEquals(Color.rgb(0xEF, 0xEF, 0x3A), band(cell(a, day(-4))));   // less than expected
		assertEquals("10page", cell(a, day(-3)).getTextActCnt());
		assertEquals(Color.rgb(0x5A, 0xD1, 0x28), band(cell(a, day(-3))));   // as expected
		assertEquals("15page", cell(a, day(-2)).getTextActCnt());
		assertEquals(Color.rgb(0x00, 0x8E, 0xEF), band(cell(a, day(-2))));   // more than expected
		assertEquals("0page", cell(a, day(-1)).getTextActCnt());
		assertEquals(grey, band(cell(a, day(-1))));                          // nothing expected
		// A later day shows a count, but its band is grey whatever the count.
		assertFalse(cell(a, day(1)).getTextActCnt().isEmpty());
		assertEquals(grey, band(cell(a, day(1))));                           // a later day
		assertEquals("", cell(a, day(-8)).getTextActCnt());
		assertEquals(white, band(cell(a, day(-8))));                         // before the task: no band

		// Today: the today colour behind the day, its count band below.
		Oneday today = cell(a, day(0));
		// The background is read near the top left corner, away from the band; an ordinary day
		// reads white there.
		assertEquals(Color.GRAY, pixel(today, 3, 3));
		// Nothing is recorded today against 10 expected, so today's band has the less-than colour.
		assertEquals(Color.rgb(0xEF, 0xEF, 0x3A), band(today));
		assertEquals(white, pixel(cell(a, day(-2)), 3, 3));
	}
}
