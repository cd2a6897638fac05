/*
 * Turns an alarm broadcast into a status-bar notification. onReceive passes the app icon and a
 * fixed title and message to showNotification, which builds a notification that opens
 * TaskIndexActivity when tapped. Both methods log a timing record to MethodTraceDumpList, added
 * only after their work finishes.
 */
package com.draradex.proto.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.draradex.proto.R;
import com.draradex.proto.index.TaskIndexActivity;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Fetched again on every showNotification call, so its value carries nothing over from one
	 * broadcast to the next.
	 */
	private NotificationManager mNotificationManager;
	
	/**
	 * Both the Notification constructor and setLatestEventInfo used below are deprecated, hence
	 * the suppression.
	 */
	@SuppressWarnings("deprecation")
	private void showNotification(Context context, int icon, String title, String text) {
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
        mNotificationManager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this intent and
		// updates it in place instead of creating a new one for each alarm.
		PendingIntent appIntent = PendingIntent.getActivity(context, 0, new Intent(context,
				TaskIndexActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

		// Ticker text is null, so nothing scrolls across the status bar when the notification
		// arrives; its time is the moment the broadcast is handled.
		Notification notification = new Notification(icon, null, System.currentTimeMillis());

	
		notification.setLatestEventInfo(context, title, text, appIntent);
		// Removes the notification once the user taps it and TaskIndexActivity opens.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The LED shows green, steadily (on 1 ms, off 0 ms), only with FLAG_SHOW_LIGHTS.
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 1;
		// The id is fixed at 1, so a later alarm replaces a notification that is still showing
		// instead of adding a second one.
		mNotificationManager.notify(1, notification);
		method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
        showNotification(context, R.drawable.icon,
				"Today Breaker", "오늘 공부한 분량을 체크하세요.");
		method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
	}
}
