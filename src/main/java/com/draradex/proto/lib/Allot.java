/*
 * Turns a task's date range, a weekly ratio and a total amount into one Day record per calendar
 * date, and supplies the date arithmetic for it. getDiffDays drives the flow: it counts the days
 * with getDiffDayCount, asks splitWeekAmount for a seven-slot weekly quota, then walks a Calendar
 * from the start date and gives each Day the slot for its weekday via judgeDayOfWeek and
 * getExpectAmount. Dates enter as yyyyMMdd strings and are stored as ints, parsed and formatted
 * through the one shared sdf. Every method adds a trace record to MethodTraceDumpList before each
 * normal return.
 */
package com.draradex.proto.lib;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;
import android.util.Log;

import com.draradex.proto.model.Day;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

@SuppressLint("SimpleDateFormat")
public class Allot {
	
	/**
	 * Shared by every method here and working in the default time zone, so each parsed date means
	 * local midnight. SimpleDateFormat is unsynchronized, so this instance must not be used from
	 * several threads at once. Parsing is lenient by default, so an out-of-range month or day
	 * rolls into the next one instead of failing.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Returns whole days from startDate to endDate, negative when endDate is earlier; an end date
	 * seven days after the start gives 7, and the same date gives 0.
	 */
	public static int getDiffDayCount(String startDate, String endDate) {
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
        long diffDay = 0;
		try {
			long startDateTime = sdf.parse(startDate).getTime();
			long endDateTime = sdf.parse(endDate).getTime();
			long diff = endDateTime - startDateTime;
			// Rounded to whole days, so a daylight-saving shift of one hour between the dates
			// does not drop a day.
			diffDay = Math.round((double) diff / DateUtils.DAY_IN_MILLIS);
		} catch (Exception e) {
			method_trace.put("end_timestamp",System.currentTimeMillis());
	        MethodTraceDumpList.getInstance().add(method_trace);
			// Any parse failure, including a null or malformed string, gives 0, which callers
			// cannot tell apart from two equal dates.
			return 0;
		}
		method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
		return (int) diffDay;
	}
	
	/**
	 * Builds count + 1 Days with both end dates included, where count comes from getDiffDayCount;
	 * returns null, not an empty list, when endDate is before startDate.
	 */
	public static ArrayList<Day> getDiffDays(String startDate, String endDate, int[] dayOfWeekRatio, int amount, long task_id) {
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
        Calendar cal = Calendar.getInstance();
        try {
			// If startDate fails to parse, cal stays at the current time, and getDiffDayCount then
			// returns 0, so the result is a single Day for today.
			cal.setTime(sdf.parse(startDate));
		} catch (Exception e) {
		}
		int count = getDiffDayCount(startDate, endDate);
		ArrayList<Day> days = null;
		if (count >= 0) {
			days = new ArrayList<Day>();
			// The quota is computed once for the whole range, so every week gets the same seven
			// values; totalDay is the inclusive day count.
			int result[] = splitWeekAmount(dayOfWeekRatio, amount, count + 1);
			Log.d("TaskNewActivity", "global expect : " + Arrays.toString(result));
			for (int i=0; i<=count; i++) {
				// dow runs from 1 for Sunday to 7 for Saturday, and getExpectAmount maps it to
				// result indexes 0 to 6, so dayOfWeekRatio must start with Sunday.
				int dow = judgeDayOfWeek(cal.getTime());
				Log.d("TaskNewActivity", "daofweek" + dow);
				// Stores the date as the integer form of its yyyyMMdd string, so later dates
				// compare as larger numbers.
				int date = Integer.parseInt(sdf.format(cal.getTime()));
				Log.d("TaskNewActivity", "global " + getExpectAmount(dow, result) + " " + date + " " + dow);
				Day d = new Day();
				d.setTask_id(task_id);
				d.setExpect_amount(getExpectAmount(dow, result));
				d.setDate(date);
				d.setDow(dow);
				Log.d("TaskNewActivity", d.getExpect_amount() + " " + d.getDate() + " " + d.getDow());
				days.add(d);
				// Adding to DAY_OF_MONTH carries over month and year ends, so the walk stays on
				// consecutive calendar dates.
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
			for(Day day : days) {
				Log.d("TaskNewActivity", day.getExpect_amount() + " " + day.getDate() + " " + day.getDow());
			}
		}
		method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
		return days;
	}
	
	/**
	 * Expects dow in 1..7 as returned by judgeDayOfWeek; 0 or 8 throws
	 * ArrayIndexOutOfBoundsException, and then no trace record is added.
	 */
	public static int getExpectAmount(int dow, int[] expect) {
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
        int returndata = expect[dow-1];
        method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
		return returndata;
	}
	
	/**
	 * Returns days from startDate to now, truncated toward zero rather than rounded as in
	 * getDiffDayCount. At noon on the day after the start the difference is 1.5 days and gives 1,
	 * and a start date of tomorrow gives 0 (-0.5 truncated) instead of -1.
	 */
	public static int getNowDiffDayCount(String startDate) {
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
        Calendar cal = Calendar.getInstance();
        long startDateTime;
        long diff;
		try {
			startDateTime = sdf.parse(startDate).getTime();
			diff = cal.getTimeInMillis() - startDateTime;
		} catch (Exception e) {
			method_trace.put("end_timestamp",System.currentTimeMillis());
	        MethodTraceDumpList.getInstance().add(method_trace);
			return 0;
		}
		long diffDay = diff / DateUtils.DAY_IN_MILLIS;
		method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
		return (int) diffDay;
	}
	
	/**
	 * Returns Calendar.DAY_OF_WEEK in the default time zone: 1 for Sunday through 7 for Saturday.
	 */
	public static int judgeDayOfWeek(Date date) {
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
        return dayOfWeek;
	}
	
	/**
	 * Spreads a per-week amount over seven weekdays in proportion to previousRatio, with index 0
	 * being Sunday. previousRatio needs at least seven entries; any beyond the seventh still add
	 * to the sum but get no slot.
	 */
	public static int[] splitWeekAmount(int[] previousRatio, int totalAmount, int totalDay) {
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
        float previousSum = 0;
		for(int i : previousRatio) {
			previousSum += i;
		}
		float newAverageAmount;
		// Ranges shorter than a week, including a totalDay of 0 or below, get the whole
		// totalAmount as their weekly quota.
		if (totalDay < 7) {
		    newAverageAmount = totalAmount;
		} else {
		    // Divides totalAmount by the number of weeks and rounds up; 100 over 14 days is 100 /
		    // 2.0 = 50 per week.
		    newAverageAmount = totalAmount / (totalDay / 7.0F);
		    newAverageAmount = (float) Math.ceil( newAverageAmount );
		}
		Log.d("Allot", totalAmount+"");
		Log.d("Allot", totalDay+"");
		int result[] = new int[7];
		// Each slot is rounded up on its own, so the week can total more than newAverageAmount:
		// with 50 per week and seven ratios of 1, each slot is ceil(7.14) = 8, 56 in all. If every
		// ratio is 0, the quotient is NaN and every slot casts to 0.
		result[0] = (int) Math.ceil(newAverageAmount * (previousRatio[0] / previousSum));
		result[1] = (int) Math.ceil(newAverageAmount * (previousRatio[1] / previousSum));
		result[2] = (int) Math.ceil(newAverageAmount * (previousRatio[2] / previousSum));
		result[3] = (int) Math.ceil(newAverageAmount * (previousRatio[3] / previousSum));
		result[4] = (int) Math.ceil(newAverageAmount * (previousRatio[4] / previousSum));
		result[5] = (int) Math.ceil(newAverageAmount * (previousRatio[5] / previousSum));
		result[6] = (int) Math.ceil(newAverageAmount * (previousRatio[6] / previousSum));
		method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
		return result;
	}
	
	/**
	 * Returns today's weekday as 0 for Sunday through 6 for Saturday, the same index
	 * getExpectAmount derives from dow - 1, so it can index a splitWeekAmount result directly.
	 */
	public static int toDayOfWeek() {
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
		Calendar cal = Calendar.getInstance();
        int returndata = cal.get(Calendar.DAY_OF_WEEK) - 1;
        method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
        return returndata;
	}

}
