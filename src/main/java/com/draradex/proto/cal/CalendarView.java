/*
 * Sets up the calendar screen from the Intent that started it. After the parent's onCreate it
 * passes the task id to initialize, builds the basis day and fills it from an int array extra or
 * else from today's date, then reads the period extra. Each call is timed into a record handed to
 * MethodTraceDumpList.
 */
package com.draradex.proto.cal;

import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

public class CalendarView extends CTCalendarView {

	// カレンダーの基準日
	private Oneday mBasisDay;

	private long taskId;

	// 期間
	private int mDuring;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
		super.onCreate(savedInstanceState);

		Intent i = getIntent();

		// A missing taskId extra gives 0, and 0 is passed to initialize all the same.
		this.taskId = i.getLongExtra("taskId", 0);
		this.initialize(taskId);

		mBasisDay = new Oneday(this);

		// 基準日の年月日にIntentのデータを当てはめ。無ければ今日の日付。
		int[] ymd = i.getIntArrayExtra("mBasisDay");
		mDuring = i.getIntExtra("mDuring", 0);
		// The array is read as year, month and day at indexes 0 to 2, so a shorter array throws;
		// the early return still files the trace record.
		if (ymd != null) {
			mBasisDay.setYear(ymd[0]);
			mBasisDay.setMonth(ymd[1]);
			mBasisDay.setDay(ymd[2]);
			mc.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(mc); return;

		} else {
			Calendar cal = Calendar.getInstance();
			mBasisDay.setYear(cal.get(Calendar.YEAR));
			// Calendar.MONTH counts January as 0, and the value is stored unchanged.
			mBasisDay.setMonth(cal.get(Calendar.MONTH));
			mBasisDay.setDay(cal.get(Calendar.DAY_OF_MONTH));

		}
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}
}
