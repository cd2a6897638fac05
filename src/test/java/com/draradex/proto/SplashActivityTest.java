/*
 * Tests the splash screen's start-up work on the stored plan, its delayed hand-off to the task
 * list and the helper's upgrade path. Each test seeds tasks through DBHandler, opening and closing
 * it around each batch, then builds SplashActivity or calls DBHelper and reads the database back.
 */
package com.draradex.proto;

import static com.draradex.proto.Days.date;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draradex.proto.db.DBHandler;
import com.draradex.proto.db.DBHelper;
import com.draradex.proto.index.TaskIndexActivity;
import com.draradex.proto.model.Task;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void startMovesTodaysPlanForwardThenOpensTheList() {
		// A task that began 5 days ago with nothing done: its whole range is spread again over
		// today and the days left (every day 60 minutes, 12 days in all, 7 of them left).
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.open();
		// 120 over the 12 days from date(-5) to date(6), 60 minutes each, gives 120 / 12 = 10 a
		// day, the planned value asserted below.
		long id = db.createTask("Math", 120, "page", date(-5), date(6),
				new int[] { 60, 60, 60, 60, 60, 60, 60 });
		int planned = db.getTodayExpectAmount(id);
		db.close();

		// setup() takes the splash through onResume before the database is read again, so any
		// spreading done at start-up shows in moved.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		db.open();
		Task task = db.getTask(id);
		int moved = db.getTodayExpectAmount(id);
		db.close();
		assertEquals(date(0), task.getUpdateDate());
		assertEquals(10, planned);
		assertTrue("today's share grows from " + planned + " to " + moved, moved > planned);

		// The hand-off only runs once the main looper's clock passes 3 s.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TaskIndexActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backBeforeThreeSecondsOpensNothing() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Back and full teardown happen before the clock moves, so idling 3 s afterwards must find
		// no started activity.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();

		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void anUpgradeKeepsTheTables() {
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.open();
		db.createTask("Math", 120, "page", date(-5), date(6), new int[] { 60, 60, 60, 60, 60, 60, 60 });
		db.close();

		DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
		// onUpgrade is called directly with the current version and one above it, so DB_VERSION
		// stays as it is; the task saved earlier must still read back.
		helper.onUpgrade(helper.getWritableDatabase(), DBHelper.DB_VERSION, DBHelper.DB_VERSION + 1);
		helper.close();

		db.open();
		assertEquals("Math", db.getAllTasks().get(0).getTitle());
		db.close();
	}
}
