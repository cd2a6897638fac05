/*
 * Stores and reads tasks in SQLite across three tables. TASK holds a title, unit, total range and
 * start and end dates. WEEK holds seven per-weekday values for a task. DAY holds one row per
 * planned date with expected and done amounts. Creating or editing a task writes all three
 * together, with Allot turning the date span, weekday values and range into DAY rows; recording
 * progress adds to a day's done amount and then spreads the remaining range over the dates left.
 * open() must run before any other call because every query goes through the db field it sets, and
 * each method also logs a timing record into the shared MethodTraceDumpList.
 */
package com.draradex.proto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;
import android.util.Log;

import com.draradex.proto.lib.Allot;
import com.draradex.proto.model.Day;
import com.draradex.proto.model.Task;
import com.draradex.proto.model.Week;
import com.urqa.clientinterface.URQAController;
import com.urqa.rank.ErrorRank;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

public class DBHandler {
	/**
	 * Null until open() runs; every query and transaction method dereferences it.
	 */
	private SQLiteDatabase db;
	/**
	 * Created in the constructor; both open() and close() go through it.
	 */
	private DBHelper helper;
	/**
	 * Column order matters: cursorToTask looks up each name by its index here, and getAllTasks and
	 * getTask pass the array as their projection.
	 */
	private String[] taskColumns = { "_id", "title",
			"unit", "range", "startTime",
			"endTime", "updateDate" };
	/**
	 * Indexes 2 to 8 run Sunday to Saturday, matching the day_of_week order that createWeek and
	 * updateWeek expect.
	 */
	private String[] weekColumns = { "_id", "task_id",
			"sun", "mon", "tues",
			"wednes", "thurs", "fri",
			"satur" };
	/**
	 * Also indexed by position in cursorToDay; index 1, task_id, is part of the projection but is
	 * not copied into the Day.
	 */
	private String[] dayColumns;

	public DBHandler(Context context) {
		dayColumns = new String[] { "_id", "task_id",
				"expect_amount", "done_amount",
				"date", "dow", "expect_time",
				"done_time" };
		helper = new DBHelper(context);
	}

	private void closeCursor(Cursor cursor) {
		// Each method opens with this block: it draws a key from MethodTraceDumpList, notes the
		// frames at index 2 and 3 of the current stack trace, the thread id and the stack depth,
		// and stamps a start time. The map is added to the shared list only at the end, so a
		// method that throws outside a finally block leaves no record.
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// Null-safe and silent, so finally blocks can pass a cursor that was never assigned, was
		// already closed, or was left open by a failed query.
		try {
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {

		}

		map.put("end_timestamp", System.currentTimeMillis());
		// The end stamp and the add come after the work, so the record spans the method's own run
		// time.
		MethodTraceDumpList.getInstance().add(map);
	}

	private Day cursorToDay(Cursor cursor) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Day day = new Day();
		// The cursor must already sit on a row; columns are resolved by name on each call, so the
		// mapping holds whatever column order the query used.
		int id_index = cursor.getColumnIndex(dayColumns[0]);
		int expect_amount_index = cursor.getColumnIndex(dayColumns[2]);
		int done_amount_index = cursor.getColumnIndex(dayColumns[3]);
		int date_index = cursor.getColumnIndex(dayColumns[4]);
		int dow_index = cursor.getColumnIndex(dayColumns[5]);
		int expect_time_index = cursor.getColumnIndex(dayColumns[6]);
		int done_time_index = cursor.getColumnIndex(dayColumns[7]);
		day.setId(cursor.getLong(id_index));
		day.setExpect_amount(cursor.getInt(expect_amount_index));
		day.setDone_amount(cursor.getInt(done_amount_index));
		// The date column is matched elsewhere against Allot.sdf strings, so it holds that numeric
		// date form and fits in an int.
		day.setDate(cursor.getInt(date_index));
		day.setDow(cursor.getInt(dow_index));
		day.setExpect_time(cursor.getInt(expect_time_index));
		day.setDone_time(cursor.getInt(done_time_index));
		map.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(map);

		return day;
	}

	private Task cursorToTask(Cursor cursor) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Task task = new Task();
		// Same name-based lookup as cursorToDay; the cursor must be on a valid row, so a missing
		// task makes the first getLong call throw.
		int id_index = cursor.getColumnIndex(taskColumns[0]);
		int title_index = cursor.getColumnIndex(taskColumns[1]);
		int unit_index = cursor.getColumnIndex(taskColumns[2]);
		int range_index = cursor.getColumnIndex(taskColumns[3]);
		int start_time_index = cursor.getColumnIndex(taskColumns[4]);
		int end_time_index = cursor.getColumnIndex(taskColumns[5]);
		int update_date_index = cursor.getColumnIndex(taskColumns[6]);
		task.setId(cursor.getLong(id_index));
		task.setTitle(cursor.getString(title_index));
		task.setUnit(cursor.getString(unit_index));
		// range is the total target amount; beforeDayUpdate and todayUpdate subtract the summed
		// done amounts from it to get what is left.
		task.setRange(cursor.getInt(range_index));
		task.setStartTime(cursor.getInt(start_time_index));
		task.setEndTime(cursor.getInt(end_time_index));
		task.setUpdateDate(cursor.getInt(update_date_index));

		map.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(map);

		return task;
	}

	private Week cursorToWeek(Cursor cursor) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Week week = new Week();
		// getWeek's SELECT lists exactly these nine columns, so every lookup here finds its
		// column.
		int id_index = cursor.getColumnIndex(weekColumns[0]);
		int task_id_index = cursor.getColumnIndex(weekColumns[1]);
		int sun_index = cursor.getColumnIndex(weekColumns[2]);
		int mon_index = cursor.getColumnIndex(weekColumns[3]);
		int tues_index = cursor.getColumnIndex(weekColumns[4]);
		int wednes_index = cursor.getColumnIndex(weekColumns[5]);
		int thurs_index = cursor.getColumnIndex(weekColumns[6]);
		int fri_index = cursor.getColumnIndex(weekColumns[7]);
		int satur_index = cursor.getColumnIndex(weekColumns[8]);
		week.setId(cursor.getLong(id_index));
		week.setTask_id(cursor.getLong(task_id_index));
		week.setSun(cursor.getInt(sun_index));
		week.setMon(cursor.getInt(mon_index));
		week.setTues(cursor.getInt(tues_index));
		week.setWednes(cursor.getInt(wednes_index));
		week.setThurs(cursor.getInt(thurs_index));
		week.setFri(cursor.getInt(fri_index));
		week.setSatur(cursor.getInt(satur_index));

		map.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(map);

		return week;
	}

	/**
	 * Adds done_amount to the stored amount of the row at atDate, then recomputes expect_amount
	 * for the dates from tomorrow through the task's end date, all in one transaction. atDate uses
	 * the same numeric date form as the day.date column. A failure anywhere, including a missing
	 * TASK row, rolls everything back, so the done amount is not saved either.
	 */
	public void beforeDayUpdate(int done_amount, long task_id, int atDate) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;
		Log.d("CTDB", atDate + " " + done_amount);
		try {
			db.beginTransaction();

			String sql = "select done_amount from day where task_id=" + task_id
					+ " AND date=" + atDate;

			c = db.rawQuery(sql, null);
			Log.d("CTDB", "select done_amount from day where task_id=" + task_id
					+ " AND date=" + atDate);
			// With no row for that date the passed amount is kept as is, and the UPDATE below then
			// matches nothing, so no new row is created.
			if (c.moveToFirst()) {
				Log.d("CTDB", c.getInt(0) + "");
				done_amount += c.getInt(0);
				Log.d("CTDB", done_amount + " doneAmount");

			}
			c.close();

			sql = "UPDATE day SET done_amount=" + done_amount + " WHERE task_id=" + task_id
					+ " AND date=" + atDate;
			// rawQuery runs the statement only when the cursor is first moved, so moveToFirst is
			// what actually performs the UPDATE; without it the row would stay unchanged.
			c = db.rawQuery(sql, null);
			c.moveToFirst();

			c.close();

			// The week flags are collected in Sunday-first order for Allot.splitWeekAmount. This
			// relies on a WEEK row existing for the task; otherwise getInt on an empty cursor
			// throws and the whole transaction rolls back.
			sql = "SELECT sun, mon, tues, wednes, thurs, fri, satur FROM WEEK WHERE task_id="
					+ task_id;
			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int sun, mon, tues, wednes, thurs, fri, satur;
			sun = c.getInt(0);
			mon = c.getInt(1);
			tues = c.getInt(2);
			wednes = c.getInt(3);
			thurs = c.getInt(4);
			fri = c.getInt(5);
			satur = c.getInt(6);
			int[] weekArray = new int[7];
			weekArray[0] = sun;
			weekArray[1] = mon;
			weekArray[2] = tues;
			weekArray[3] = wednes;
			weekArray[4] = thurs;
			weekArray[5] = fri;
			weekArray[6] = satur;
			c.close();
			Log.d("DBHandler", "week Cursor");
			// Sums done amounts over all of the task's dates, including the one just updated,
			// because this runs on the same connection inside the open transaction.
			int total_done_amount = 0;
			sql = "SELECT done_amount FROM day WHERE task_id=" + task_id;

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {

				total_done_amount = total_done_amount + c.getInt(0);
				Log.d("DBHandler", "total done_amount : " + total_done_amount);
				c.moveToNext();
			}
			c.close();
			Log.d("DBHandler", "total done_amount end");

			// getTask uses the same db, so it reads within this transaction; a missing task row
			// makes it throw and the whole update rolls back.
			Task currentTask = getTask(task_id);

			// Example: range 100 with 40 done across all dates gives remainTotal 60; once the done
			// total passes the range, the value goes negative and is passed on as is.
			int remainTotal = currentTask.getRange() - total_done_amount;
			Calendar today = Calendar.getInstance();

			// Only dates from tomorrow onward get new expected amounts; atDate and earlier dates
			// keep theirs unless atDate itself lies after today.
			today.add(Calendar.DATE, 1);
			int diff = Allot.getDiffDayCount(Allot.sdf.format(today.getTime()),
					Long.toString(currentTask.getEndTime()));

			// FITTING
			int[] resultWeek = Allot.splitWeekAmount(weekArray, remainTotal, (diff + 1));
			Log.d("DBHandler", "update expect" + Arrays.toString(resultWeek) + " count: "
					+ diff + " remaintotal: " + remainTotal);
			// diff + 1 dates are visited, one per pass, with today moved forward a day each time;
			// if diff is 4, tomorrow and the four dates after it are rewritten, and a negative
			// diff skips the loop.
			for (int i = 0; i <= diff; i++) {
				// getExpectAmount picks from resultWeek by the weekday of the date being written,
				// so each date's amount depends only on its weekday.
				int expect_amount = Allot
						.getExpectAmount(Allot.judgeDayOfWeek(today.getTime()), resultWeek);

				sql = "UPDATE day SET expect_amount=" + expect_amount + " WHERE task_id="
						+ task_id + " AND date="
						+ Allot.sdf.format(today.getTime());
				c = db.rawQuery(sql, null);
				c.moveToFirst();
				c.close();
				Log.d("DBHandler", "Update remain date = "
						+ Allot.sdf.format(today.getTime()));
				today.add(Calendar.DATE, 1);
			}
			Log.d("DBHandler", "Update remain date");

			// Reached only when every step succeeded; otherwise endTransaction in finally rolls
			// back the done amount and any expected amounts already written.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Errors are reported and swallowed, so callers get no sign that the update was
			// dropped.
			URQAController.SendException(e);
			Log.d("DBHandler", e.getMessage() + "");
			e.printStackTrace();
		} finally {
			// c may still be open if an exception came between a query and its close.
			closeCursor(c);
			db.endTransaction();

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}
	}

	public void close() {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// Closes the database opened by open(); the db field keeps its reference, so later queries
		// need open() to run again first.
		helper.close();

		map.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(map);
	}

	/**
	 * Inserts every Day in list inside its own transaction, which nests inside the caller's when
	 * one is open. Returns the row id of the last inserted day, or 0 when the list is empty or the
	 * first insert throws. expect_time and done_time are left out of the insert.
	 */
	public long createDays(ArrayList<Day> list) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		long insert_id = 0;
		try {
			db.beginTransaction();

			for (Day day : list) {
				ContentValues values = new ContentValues();
				values.put("task_id", day.getTask_id());
				values.put("expect_amount", day.getExpect_amount());
				values.put("done_amount", day.getDone_amount());
				values.put("date", day.getDate());
				values.put("dow", day.getDow());

				insert_id = db.insertOrThrow("DAY", null, values);
				Log.d("DB",
						"createDays: " + day.getExpect_amount() + " " + day.getDate());
			}

			// Skipped on any insert failure, so endTransaction discards every day inserted so far
			// and, when nested, marks the enclosing transaction to roll back as well.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			URQAController.SendException(e);
			Log.d("DB", "createDays: " + e.getMessage());
			e.printStackTrace();
		} finally {
			db.endTransaction();
			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}
		return insert_id;
	}

	/**
	 * Creates the task, its WEEK row and its planned DAY rows in one transaction. start_time and
	 * end_time are dates in the same numeric form that Allot.sdf produces. Returns the new task
	 * id, or 0 when any insert fails and nothing is kept.
	 */
	public long createTask(String title, int range, String unit, int start_time,
			int end_time, int[] day_of_week) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		long task_id = 0;
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("unit", unit);
			values.put("range", range);
			values.put("startTime", start_time);
			values.put("endTime", end_time);

			// The TASK row goes in first because its new id is the task_id key for the WEEK and
			// DAY rows.
			task_id = db.insertOrThrow("TASK", null, values);

			// createWeek has no catch of its own, so a failed WEEK insert lands in the catch below
			// and rolls back the task too.
			createWeek(task_id, day_of_week);
			Log.d("TaskNewActivity", Arrays.toString(day_of_week));

			// Allot.getDiffDays receives the int dates as strings and builds the Day rows from the
			// span, weekday values and range; if it returns no days, createDays returns 0 and the
			// whole creation fails.
			ArrayList<Day> days = Allot.getDiffDays(Integer.toString(start_time),
					Integer.toString(end_time), day_of_week, range, task_id);
			// createDays reports a failed insert by 0; its rollback takes the task with it.
			if (createDays(days) == 0)
				throw new SQLException("createDays failed");

			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Reset so that an id obtained before the failure is not returned for rows that were
			// rolled back.
			task_id = 0;
			Log.d("TaskNewActivity", e.getMessage() + "");
			e.printStackTrace();
			URQAController.SendException(e);
		} finally {
			db.endTransaction();

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}
		return task_id;
	}

	/**
	 * Writes one WEEK row from day_of_week, which needs at least seven entries ordered Sunday to
	 * Saturday. The SQLException from insertOrThrow is not caught here and reaches the caller.
	 * Returns the new row id.
	 */
	public long createWeek(long task_id, int[] day_of_week) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		long week_id;

		ContentValues values = new ContentValues();
		values.put("task_id", task_id);
		values.put("sun", day_of_week[0]);
		values.put("mon", day_of_week[1]);
		values.put("tues", day_of_week[2]);
		values.put("wednes", day_of_week[3]);
		values.put("thurs", day_of_week[4]);
		values.put("fri", day_of_week[5]);
		values.put("satur", day_of_week[6]);

		Log.d("TaskNewActivity", Arrays.toString(day_of_week) + "");
		week_id = db.insertOrThrow("WEEK", null, values);

		map.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(map);

		return week_id;
	}

	/**
	 * Removes the task and its WEEK and DAY rows together; an unknown id deletes nothing and still
	 * commits.
	 */
	public void deleteTask(long id) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		String sql;
		Cursor c = null;
		try {
			db.beginTransaction();

			// Each DELETE runs through rawQuery, so each one needs moveToFirst to execute before
			// the next statement is built.
			sql = "DELETE FROM TASK WHERE _id=" + id;

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			c.close();

			sql = "DELETE FROM WEEK WHERE task_id=" + id;

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			c.close();

			sql = "DELETE FROM DAY WHERE task_id=" + id;

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			c.close();

			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Unlike most writers here, this does not report to URQAController; the rollback
			// leaves all three tables as they were.
			Log.d("DBHandler", e.getMessage() + "");
			e.printStackTrace();
		} finally {
			closeCursor(c);
			db.endTransaction();

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}

	}

	/**
	 * Returns the task's DAY rows in whatever order SQLite yields them, since no ordering is
	 * requested. When there are none it returns null rather than an empty list, so updateDays and
	 * other callers must allow for that null.
	 */
	public ArrayList<Day> getAllDays(long taskID) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;
		ArrayList<Day> list = new ArrayList<Day>();
		try {
			c = db.query("day", dayColumns, "task_id"
					+ " = " + taskID, null, null, null, null);

			if (!c.moveToFirst()) {
				Log.d("DBHandler", "getAllDays: no cursor error");
				// The finally block still runs on this early return, closing the cursor and
				// writing the trace record.
				return null;
			}

			while (!c.isAfterLast()) {
				Day day = cursorToDay(c);
				Log.d("DBHandler", "Day date in getAlldays " + day.getDate());
				list.add(day);
				c.moveToNext();
			}
		} finally {
			closeCursor(c);

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}

		return list;
	}

	public ArrayList<Task> getAllTasks() {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;
		ArrayList<Task> list = new ArrayList<Task>();

		try {
			c = db.query("task", taskColumns, null, null, null, null, null);

			// Unlike getAllDays, an empty table falls through: the empty cursor reports
			// isAfterLast, so the loop is skipped and an empty list is returned.
			if (!c.moveToFirst()) {
				Log.d("DBHandler", "getAllTasks no cursor");
			}

			while (!c.isAfterLast()) {
				Task task = cursorToTask(c);
				list.add(task);
				Log.d("DBHandler", " " + task.getTitle());
				c.moveToNext();
			}

		} finally {
			closeCursor(c);

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}

		return list;
	}

	/**
	 * Sums done_amount over every date of the task; a result of 0 means either no rows or nothing
	 * done yet.
	 */
	public int getDoneAmount(long taskID) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;
		int amount = 0;
		try {
			c = db.rawQuery("select done_amount from Day WHERE task_id = ?",
					new String[] { String.valueOf(taskID) });
			if (!c.moveToFirst()) {
				Log.d("DBHandler", "getDoneAmount: no cursor");
				return 0;
			}

			while (!c.isAfterLast()) {
				amount += c.getInt(0);
				c.moveToNext();
			}
		} catch (Exception e) {
			// Reported at critical rank and swallowed; the method then returns whatever sum was
			// reached before the error.
			URQAController.SendException(e, "DBHandler getDoneAmount", ErrorRank.Critical);
		} finally {
			closeCursor(c);

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}

		return amount;
	}

	public int getMaxDoneAmount(long taskID) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;
		int maxAmount = 0;
		try {
			// Sorting descending with limit 1 leaves at most one row, so the loop below runs once;
			// done amounts 3, 7 and 5 give 7.
			c = db.rawQuery(
					"select done_amount from Day WHERE task_id = ?  order by done_amount DESC limit 1",
					new String[] { String.valueOf(taskID) });
			if (!c.moveToFirst()) {
				Log.d("DBHandler", "getTodayDoneAmount: no cursor");
				return 0;
			}

			while (!c.isAfterLast()) {
				maxAmount = c.getInt(0);

				c.moveToNext();
			}
		} finally {
			closeCursor(c);

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}
		return maxAmount;

	}

	public Task getTask(long taskID) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;

		try {
			c = db.query("task", taskColumns, "_id"
					+ "= " + taskID, null, null, null, null, null);

			Log.d("DBHandler", taskID + " " + c);
			// With no matching row the cursor has no current row and cursorToTask throws; the
			// exception reaches the caller after the finally block closes the cursor.
			c.moveToFirst();

			return cursorToTask(c);

		} finally {
			closeCursor(c);

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}
	}

	public Day getToday(long task_id) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;

		// Today's date in Allot.sdf form is the key the DAY rows are matched on; it is computed
		// once, before the query.
		String today = Allot.sdf.format(Calendar.getInstance().getTime());

		try {
			c = db.query("day", dayColumns,
					"task_id" + "=? AND " + "date" + "=?",
					new String[] { Long.toString(task_id), today }, null, null, null);
			// Null when no DAY row exists for today, so callers must check before using the Day.
			if (!c.moveToFirst()) {
				Log.d("DBHandler", "getToday: no cursor");
				return null;
			}
			return cursorToDay(c);
		} finally {
			closeCursor(c);

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}
	}

	public int getTodayDoneAmount(long taskID) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;
		try {
			c = db.rawQuery("select done_amount from Day WHERE task_id = ? AND date = ?",
					new String[] { String.valueOf(taskID),
							Allot.sdf.format(Calendar.getInstance().getTime()) });
			// 0 is returned both for a missing row and for a row with nothing done, so callers
			// cannot tell these apart.
			if (!c.moveToFirst()) {
				Log.d("DBHandler", "getTodayDoneAmount: no cursor");
				return 0;
			}

			return c.getInt(0);
		} finally {
			closeCursor(c);

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}

	}

	public int getTodayExpectAmount(long taskID) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;
		try {
			c = db.rawQuery("select expect_amount from Day WHERE task_id = ? AND date = ?",
					new String[] { String.valueOf(taskID),
							Allot.sdf.format(Calendar.getInstance().getTime()) });
			// As in getTodayDoneAmount, a missing row and a stored zero both come back as 0.
			if (!c.moveToFirst()) {
				Log.d("DBHandler", "getTodayExpectAmount: no cursor");
				return 0;
			}

			return c.getInt(0);
		} finally {
			closeCursor(c);

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}
	}

	public Week getWeek(long task_id) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;
		try {

			// Selects exactly the columns cursorToWeek looks up; with no WEEK row for the task,
			// moveToFirst returns false and cursorToWeek throws.
			c = db.rawQuery(
					"SELECT _id, task_id, sun, mon, tues, wednes, thurs, fri, satur FROM WEEK WHERE task_id="
							+ task_id, null);
			c.moveToFirst();

			return cursorToWeek(c);

		} finally {
			closeCursor(c);

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}
	}

	public void open() throws SQLException {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// Sets the db field every other method uses; getWritableDatabase throws if the database
		// cannot be opened for writing, and nothing here catches it.
		db = helper.getWritableDatabase();

		map.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(map);
	}

	/**
	 * Returns {done, expect, unit} as strings for one date. Returns null when either the day row
	 * or the task is missing. If several day rows match, the first one read is returned.
	 */
	public String[] showTaskAmountToCalendar(long taskID, int date) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;
		Cursor t = null;
		String[] totalArray = new String[3];
		try {
			// Both queries use bound arguments; date is passed as the string of the int, the same
			// form the DAY rows store.
			c = db.rawQuery("select done_amount, expect_amount from Day WHERE task_id = ? " +
					"AND date = ?", new String[] { String.valueOf(taskID), String.valueOf(date) });
			t = db.rawQuery("select unit from TASK WHERE _id = ?",
					new String[] { String.valueOf(taskID) });
			if (!c.moveToFirst() || !t.moveToFirst()) {
				Log.d("DBHandler", "showTaskAmountToCalendar: no cursor");
				return null;
			}
			while (!c.isAfterLast()) {
				// Matching TASK by _id, t holds the unit row; with a single TASK row, the second
				// pass finds t past its end and returns the values taken from the first DAY row.
				if (t.isAfterLast()) {
					return totalArray;
				}
				// Example: done 3, expect 5 and unit "pages" give {"3", "5", "pages"}.
				totalArray[0] = String.valueOf(c.getInt(0));
				totalArray[1] = String.valueOf(c.getInt(1));
				totalArray[2] = t.getString(0);

				c.moveToNext();
				t.moveToNext();
			}
		} finally {
			closeCursor(c);
			closeCursor(t);

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}

		return totalArray;
	}

	/**
	 * Returns eight done amounts for a chart. The rows found from eight days ago up to yesterday
	 * are packed at the end of the array, with zeros in the slots before them.
	 */
	public Number[] showTaskAmountToChart(long task_id) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;
		Number[] doneArray = new Number[8];

		Calendar calendar = Calendar.getInstance();
		String to = Allot.sdf.format(calendar.getTime());

		// The window starts eight days before now, and the query excludes today through date < to,
		// so at most eight dates match when each date has one row.
		calendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis()
				- (DateUtils.DAY_IN_MILLIS * 8));
		String from = Allot.sdf.format(calendar.getTime());

		try {
			c = db.rawQuery(
					"select done_amount from Day WHERE task_id = ?  AND date >= ? AND date < ?", new String[] { String.valueOf(task_id),
					from,
					to });

			// Rows fill from slot j onward so the last row lands in slot 7; three rows with done
			// 2, 5 and 1 give j = 5 and the array {0, 0, 0, 0, 0, 2, 5, 1}.
			int j = 8 - c.getCount();
			// save done amount to Array

			if (!c.moveToFirst()) {
				Log.d("DBHandler", "getTodayDoneAmount: no cursor");

				// if no amount row, insert zero
				for (int i = 0; i != 8; i++) {
					doneArray[i] = 0;
				}
				return doneArray;
			}

			while (!c.isAfterLast()) {
				// Slots follow the order the rows come back in, not calendar position, so a
				// missing date inside the window shifts earlier rows left instead of leaving a
				// zero in its place.
				doneArray[j++] = c.getInt(0);
				c.moveToNext();
			}
			// fill the leading days that have no row with zero
			for (int i = 0; i < 8 - c.getCount(); i++) {
				doneArray[i] = 0;
			}
		} finally {
			closeCursor(c);

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}

		return doneArray;
	}

	public String today() {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// Same formatting used for the date keys in getToday, todayUpdate and the chart window, so
		// the result can be compared against DAY dates.
		String today = Allot.sdf.format(Calendar.getInstance().getTime());

		map.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(map);

		return today;
	}

	/**
	 * Adds done_amount to today's row, stamps TASK.updateDate with today's date, then spreads the
	 * remaining range over the rest of the span, all in one transaction. With toAdd true the
	 * spread starts today, so today's expected amount is rewritten too; with toAdd false it starts
	 * tomorrow and today's stays as it was.
	 */
	public void todayUpdate(int done_amount, long task_id, boolean toAdd) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;
		String today = Allot.sdf.format(Calendar.getInstance().getTime());
		Log.d("DBHandler", today + " " + done_amount);
		try {
			db.beginTransaction();
			// today is concatenated unquoted, so updateDate receives the numeric date, while _id
			// goes in as a bound argument.
			String sql = "UPDATE TASK SET updateDate=" + today + " WHERE _id=?";

			c = db.rawQuery(sql, new String[] { String.valueOf(task_id) });
			c.moveToFirst();
			c.close();

			sql = "select done_amount from day where task_id=" + task_id + " AND date="
					+ today;

			c = db.rawQuery(sql, null);
			if (c.moveToFirst()) {
				Log.d("DBHandler", c.getInt(0) + "");
				done_amount += c.getInt(0);
			}
			c.close();

			sql = "UPDATE day SET done_amount=" + done_amount + " WHERE task_id=" + task_id
					+ " AND date=" + today;
			c = db.rawQuery(sql, null);
			c.moveToFirst();

			c.close();

			// The task must have a WEEK row here as well; reading columns from an empty cursor
			// throws, and nothing in this transaction is kept.
			sql = "SELECT sun, mon, tues, wednes, thurs, fri, satur FROM WEEK WHERE task_id="
					+ task_id;
			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int sun, mon, tues, wednes, thurs, fri, satur;
			sun = c.getInt(0);
			mon = c.getInt(1);
			tues = c.getInt(2);
			wednes = c.getInt(3);
			thurs = c.getInt(4);
			fri = c.getInt(5);
			satur = c.getInt(6);
			int[] weekArray = new int[7];
			weekArray[0] = sun;
			weekArray[1] = mon;
			weekArray[2] = tues;
			weekArray[3] = wednes;
			weekArray[4] = thurs;
			weekArray[5] = fri;
			weekArray[6] = satur;
			c.close();
			Log.d("DBHandler", "week Cursor");
			int total_done_amount = 0;
			sql = "SELECT done_amount FROM day WHERE task_id=" + task_id;

			c = db.rawQuery(sql, null);
			c.moveToFirst();

			while (!c.isAfterLast()) {

				total_done_amount = total_done_amount + c.getInt(0);
				Log.d("DBHandler", "total done_amount : " + total_done_amount);
				c.moveToNext();
			}
			c.close();
			Log.d("DBHandler", "total done_amount end");

			Task currentTask = getTask(task_id);
			// Example: range 30 with 12 done so far, today's addition included, leaves 18 to
			// spread over the remaining dates.
			int remainTotal = currentTask.getRange() - total_done_amount;
			Calendar today_cal = Calendar.getInstance();
			// The chosen first date shifts both diff and the loop start; with toAdd true and diff
			// 2, today and the next two dates get new expected amounts.
			if (!toAdd)
				today_cal.add(Calendar.DATE, 1);
			int diff = Allot.getDiffDayCount(Allot.sdf.format(today_cal.getTime()),
					Long.toString(currentTask.getEndTime()));

			// FITTING
			int[] resultWeek = Allot.splitWeekAmount(weekArray, remainTotal, (diff + 1));
			Log.d("DBHandler", "update expect" + Arrays.toString(resultWeek) + " count: "
					+ diff + " remaintotal: " + remainTotal);
			for (int i = 0; i <= diff; i++) {
				int expect_amount = Allot.getExpectAmount(
						Allot.judgeDayOfWeek(today_cal.getTime()), resultWeek);

				sql = "UPDATE day SET expect_amount=" + expect_amount + " WHERE task_id="
						+ task_id + " AND date="
						+ Allot.sdf.format(today_cal.getTime());
				c = db.rawQuery(sql, null);
				c.moveToFirst();
				c.close();
				Log.d("DBHandler", "Update remain date = "
						+ Allot.sdf.format(today_cal.getTime()));
				today_cal.add(Calendar.DATE, 1);
			}
			Log.d("DBHandler", "Update remain date");

			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Failures are only logged here, not sent to URQAController, and the rollback also
			// undoes the updateDate stamp.
			Log.d("DBHandler", e.getMessage() + "");
			e.printStackTrace();
		} finally {
			closeCursor(c);
			db.endTransaction();

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}
	}

	/**
	 * Replaces all DAY rows of the task with new_days, carrying over the done amount of each old
	 * date that still appears. It opens no transaction of its own, so when run from updateTask the
	 * delete and the inserts commit or roll back together with the task edit.
	 */
	public void updateDays(long task_id, ArrayList<Day> old_days, ArrayList<Day> new_days) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;
		try {

			String sql = "DELETE FROM DAY WHERE task_id=" + task_id;

			c = db.rawQuery(sql, null);
			// The delete runs first, so old_days must be read before this call, as updateTask does
			// with getAllDays.
			c.moveToFirst();
			c.close();

			// Dates are compared as ints, and every pair is checked. A task without day rows
			// (old_days null) has nothing to carry over.
			if (old_days != null)
			for (Day old_day : old_days) {
				for (Day new_day : new_days) {
					if (old_day.getDate() == new_day.getDate()) {
						// Example: an old date with done 4 gives its matching new day done 4. New
						// dates with no old match keep what getDiffDays put in them, and old dates
						// that are no longer in the span lose their progress.
						new_day.setDone_amount(old_day.getDone_amount());
						Log.d("TaskEditActivity", old_day.getDate() + " "
								+ new_day.getDone_amount());
					}
				}
			}
			// createDays catches its own errors, so a failed insert does not reach the catch
			// below; inside updateTask, its nested transaction still marks the outer one to roll
			// back.
			createDays(new_days);

		} catch (Exception e) {
			URQAController.SendException(e);
			Log.d("TaskEditActivity", e.getMessage() + "");
			e.printStackTrace();
		} finally {
			closeCursor(c);

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}
	}

	public long updateTask(long task_id, String title, int range, String unit,
			int start_time, int end_time, int[] day_of_week) {

		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		long success = 0;
		try {
			db.beginTransaction();
			Cursor c = null;
			// title and unit go in as bound arguments; the numeric fields are concatenated into
			// the SQL, and updateDate is reset to 0.
			String sql = "UPDATE task SET title=?, range=" + range
					+ ", unit=?, startTime=" + start_time + ", endTime="
					+ end_time + ", updateDate=0 " + "WHERE _id=" + task_id;

			c = db.rawQuery(sql, new String[] { String.valueOf(title), String.valueOf(unit) });
			c.moveToFirst();
			c.close();

			// updateWeek catches its own errors, so a failed week update does not stop this
			// transaction from committing.
			updateWeek(task_id, day_of_week);
			Log.d("TaskEditActivity", Arrays.toString(day_of_week));

			// Old rows must be read here, before updateDays deletes them, so their done amounts
			// can be carried over; this is null when the task had no days.
			ArrayList<Day> old_days = getAllDays(task_id);

			ArrayList<Day> new_days = Allot.getDiffDays(Integer.toString(start_time),
					Integer.toString(end_time), day_of_week, range, task_id);
			updateDays(task_id, old_days, new_days);

			// Reached only if no exception escaped; a failed insert inside createDays still rolls
			// the whole edit back through the nested transaction.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d("TaskEditActivity", e.getMessage() + "");
			e.printStackTrace();
			URQAController.SendException(e);
		} finally {
			db.endTransaction();

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}
		return success;
	}

	/**
	 * Overwrites the seven weekday values of the task's WEEK row, Sunday first. With no WEEK row
	 * nothing changes, and errors are reported and swallowed.
	 */
	public void updateWeek(long task_id, int[] day_of_week) {
		int int_TreeKey = MethodTraceDumpList.nextValue();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tree_key", int_TreeKey);
		map.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		map.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		map.put("start_timestamp", System.currentTimeMillis());
		map.put("tId", Thread.currentThread().getId());
		map.put("tLength", Thread.currentThread().getStackTrace().length);
		map.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Cursor c = null;
		try {

			String sql = "UPDATE WEEK SET sun=" + day_of_week[0] + ", mon="
					+ day_of_week[1] + ", tues=" + day_of_week[2] + ", wednes="
					+ day_of_week[3] + ", thurs=" + day_of_week[4] + ", fri="
					+ day_of_week[5] + ", satur=" + day_of_week[6] + " WHERE task_id="
					+ task_id;

			// As elsewhere, moveToFirst is what makes rawQuery execute the UPDATE.
			c = db.rawQuery(sql, null);
			c.moveToFirst();
			c.close();

		} catch (Exception e) {
			URQAController.SendException(e);
			Log.d("TaskEditActivity dBhandler error", e.getMessage() + "");
			e.printStackTrace();
		} finally {
			closeCursor(c);

			map.put("end_timestamp", System.currentTimeMillis());
			MethodTraceDumpList.getInstance().add(map);
		}
	}
}
