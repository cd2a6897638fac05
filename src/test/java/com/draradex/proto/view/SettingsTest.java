/*
 * Robolectric tests for the alarm settings screen and the reminder that the alarm raises. The
 * first test picks a time, checks the box and saves. It then reads the "Alarm" shared preferences
 * and the scheduled AlarmManager entries, reopens the screen to see the saved state, and unchecks
 * the box to cancel the alarm. It also saves a midnight time to see when that alarm first rings.
 * The second test sends a broadcast straight to AlarmReceiver and inspects the notification it
 * posts.
 */
package com.draradex.proto.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draradex.proto.R;
import com.draradex.proto.index.TaskIndexActivity;
import com.draradex.proto.lib.AlarmReceiver;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Each call builds a new activity, so whatever it shows was loaded from the saved preferences.
	 */
	private static SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static String time(SettingsActivity a) {
		return ((TextView) a.findViewById(R.id.alarmtimeTv)).getText().toString();
	}

	private static CheckBox box(SettingsActivity a) {
		return (CheckBox) a.findViewById(R.id.settingAlarmCb);
	}

	/**
	 * The click is followed by idling the main looper, so the preference write and the alarm
	 * change are finished before the test checks them.
	 */
	private static void save(SettingsActivity a) {
		a.findViewById(R.id.saveSettingAlarmBtn).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void settingsSaveSetsAndCancelsTheDailyAlarm() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

		SettingsActivity a = open();
		// With nothing saved yet, the screen starts at 21:00 with the box unchecked.
		assertEquals("21:00", time(a));
		assertFalse(box(a).isChecked());

		// Pick 7:30 in the time picker, check the box, save.
		a.findViewById(R.id.alarmtimeTv).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The hour is not zero-padded, so 7:30 shows as "7:30".
		assertEquals("7:30", time(a));
		box(a).performClick();
		save(a);

		// The preference file and its on/off key are both named "Alarm"; the time is kept as text
		// under "AlarmTime".
		SharedPreferences prefs = app.getSharedPreferences("Alarm", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("Alarm", false));
		assertEquals("7:30", prefs.getString("AlarmTime", null));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// A repeat of 86,400,000 ms, one day.
		assertEquals(24 * 60 * 60 * 1000L, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// The pending intent's saved intent gives the component the alarm will reach.
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Reopened, the screen shows what was saved; unchecking and saving cancels the alarm.
		SettingsActivity again = open();
		assertEquals("7:30", time(again));
		assertTrue(box(again).isChecked());
		box(again).performClick();
		save(again);
		assertFalse(prefs.getBoolean("Alarm", true));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// After the alarm is cancelled, a fresh screen shows the 21:00 default again and not the
		// 7:30 that was saved before.
		assertEquals("21:00", time(open()));

		// A time already past today (0:00) first rings tomorrow.
		SettingsActivity late = open();
		((TextView) late.findViewById(R.id.alarmtimeTv)).setText("0:0");
		// The previous save turned the alarm off, so this click checks the box again.
		box(late).performClick();
		save(late);
		long wait = alarms.getNextScheduledAlarm().triggerAtTime - Calendar.getInstance().getTimeInMillis();
		// The first ring must lie in the future and no more than one day ahead; the delay goes
		// into the assertion message.
		assertTrue(wait + " ms", wait > 0 && wait <= 24 * 60 * 60 * 1000L);
	}

	@Test
	public void alarmPostsTheReminderThatOpensTheList() {
		Application app = RuntimeEnvironment.getApplication();
		// An explicit intent reaches the receiver without the alarm having to fire.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		ShadowLooper.idleMainLooper();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder is looked up by notification id 1.
		Notification n = shadowOf(manager).getNotification(1);
		assertNotNull(n);
		assertEquals("Today Breaker", shadowOf(n).getContentTitle().toString());
		assertEquals("오늘 공부한 분량을 체크하세요.", shadowOf(n).getContentText().toString());
		assertEquals(R.drawable.icon, n.icon);
		// FLAG_AUTO_CANCEL is one bit of flags, so it is tested with a mask.
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(TaskIndexActivity.class.getName(), open.getComponent().getClassName());
	}
}
