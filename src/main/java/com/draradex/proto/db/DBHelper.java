/*
 * Creates and upgrades the app's SQLite database of tasks, weekly settings and daily records.
 * SQLiteOpenHelper calls onCreate when the database file is first made and onUpgrade when the
 * stored version is below DB_VERSION. Both run the three CREATE statements built in the instance
 * initializer. Each callback is timed into a record handed to MethodTraceDumpList.
 */
package com.draradex.proto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

/*
 * DBHelper
 * データベースを管理するためのHelperクラス
 */
public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Built in the initializer block below. Every statement uses IF NOT EXISTS, so running it
	 * against a database that already has the table leaves that table and its rows as they are.
	 */
	final String CREATE_TASK;
	final String CREATE_WEEK;
	final String CREATE_DAY;
	
	{
		// task Table CCREATE
		CREATE_TASK = "" 
				+ "CREATE TABLE IF NOT EXISTS task("
				+ " " + DBHelper.COLUMN_ID+ " integer primary key autoincrement, "
				+ "title String NOT NULL, "
				+ "unit String, " 
				+ "range INTEGER, "
				+ "startTime INTEGER, "
				+ "endTime INTEGER, "
				+ "updateDate INTEGER"
				+ ")";

		//week Table Create
		CREATE_WEEK = ""
				+ "CREATE TABLE IF NOT EXISTS week("
				+ " " + DBHelper.COLUMN_ID + " integer primary key autoincrement, "
				+ "task_id INTEGER, "
				+ "sun INTEGER, "
				+ "mon INTEGER, "
				+ "tues INTEGER, "
				+ "wednes INTEGER, "
				+ "thurs INTEGER, "
				+ "fri INTEGER, "
				+ "satur INTEGER"
				+ ")";
		
		//day Table Create
		CREATE_DAY = ""
				+ "CREATE TABLE IF NOT EXISTS day("
				+ " " + DBHelper.COLUMN_ID + " integer primary key autoincrement, "
				+ "task_id INTEGER, "
				+ "expect_amount INTEGER, "
				+ "done_amount INTEGER, "
				+ "date INTEGER, "
				+ "dow INTEGER, "
				+ "expect_time INTEGER, "
				+ "done_time INTEGER"
				+ ")";
	}
	
	// DB情報
	public final static int DB_VERSION = 1;
	public final static String DB_NAME = "autoyogi.db";
	
	// Table情報
	public final static String COLUMN_ID = "_id";
	public final static String TABLE_TASK = "task";
	public final static String TABLE_WEEK = "week";
	public final static String TABLE_DAY = "day";

	/**
	 * Only stores the name and version. The file is opened, and onCreate or onUpgrade run, when
	 * the helper's database is first requested.
	 */
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Trace record: a key from MethodTraceDumpList; the class, method and parent method names
		// from the current thread's stack trace; the start time, thread id and stack depth.
		// end_timestamp is added just before the record is handed over.
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
		//Table作成
		db.execSQL(CREATE_TASK);
		// week and day tie their rows to a task only through the plain task_id column, and no
		// foreign key is declared, so the order in which the tables are created does not matter.
		db.execSQL(CREATE_WEEK);
		db.execSQL(CREATE_DAY);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
		// The versions are joined with no separator, so 1 and 2 log as from12. The onCreate call
		// below files its own trace record as well, so one upgrade yields two records.
		Log.i("SQLITETest", "Upgrade database vertsion from" + oldVersion + newVersion);
		// Runs the same CREATE statements that build a new database; IF NOT EXISTS keeps the
		// tables that are already there, with their rows.
		onCreate(db);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

}
