/*
 * Stores event log records and one last-log timestamp in a database file under the external
 * storage directory. insertLog writes a FileRecord into log_detail, queryLogs and countLogs read a
 * user's records back, and deleteLogs removes records by _id. getLastLogTime and saveLastLogTime
 * keep the log_time table down to one timestamp row. FileRecord fields are reused for log columns:
 * name, path, size, date and extra carry client version, user id, event id, event parameter and
 * event time, in both directions.
 */
package com.nornezo.wasudisk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.nornezo.wasudisk.cache.FileRecord;
import com.nornezo.wasudisk.callback.StorageConfig;

import java.io.File;
import java.util.ArrayList;

public final class LogDatabase extends DatabaseHelper {
	private static final String LOG_DB_NAME = "logs" + StorageConfig.versionSuffix+ ".db";
	private final String detailTable = "log_detail";
	private final String timeTable = "log_time";

	private static LogDatabase instance = null;
    
	private LogDatabase(Context context, String name) {
		super(context, name, 1);
	}

	/**
	 * The context from the first call is kept; the same instance is returned until release clears
	 * it.
	 */
	public static LogDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new LogDatabase(context, LOG_DB_NAME);
		}
		return instance;
	}
	
	public static void release() {
		if (instance != null) {
			instance.close();
		}
		instance = null;
	}

	@Override
	public final File resolveFile(String fileName) {
		StringBuilder sb = new StringBuilder();
		// The account directory under external storage is created if missing before the file path
		// is built.
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/wasu/account/");
		File logDir = new File(sb.toString());
	    if (!logDir.exists()) {
	    	logDir.mkdirs();
	    }
	    sb = new StringBuilder();
		sb.append(logDir.getAbsolutePath());
		sb.append(File.separator);
		sb.append(fileName);
		File file = new File(sb.toString());
		return file;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// log_detail holds one row per event; log_time holds the last-log timestamp.
		String sql = "CREATE TABLE IF NOT EXISTS " + detailTable + " (_id integer primary key autoincrement,client_version VARCHAR," +
							"user_id VARCHAR,event_id VARCHAR,event_param VARCHAR,event_time VARCHAR)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS " + timeTable + " (_id integer primary key autoincrement,log_lastTime VARCHAR)";
		db.execSQL(sql);
	}
	/**
	 * 获取上次记录的日志时间
	 * 没有记录时保存并返回当前时间
	 */
    public final long getLastLogTime() {
    	SQLiteDatabase  sdb = getReadableDatabase();
		Cursor cursor =null;
		long time = 0;
		try {
			cursor = sdb.query(timeTable, null, null, null, null, null, null);
			// Only the first row is read; column 1 is log_lastTime, because column 0 is _id.
			if(cursor.moveToFirst()){
				time = cursor.getLong(1);
			}
			cursor.close();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// When there is no row or its value is not positive, the current time is saved and
		// returned, so the first call sets the baseline for later calls.
		if(time<=0){
			time = System.currentTimeMillis();
			System.out.println("当前时间为:"+time);
			saveLastLogTime(time);
		}
        return time;
    }

	public final long saveLastLogTime(long time) {
		long insertCode = -1;
		SQLiteDatabase sdb = getWritableDatabase();
		try {
			// Deleting every row before the insert keeps at most one timestamp row.
			sdb.delete(timeTable, null, null);
			ContentValues cv = new ContentValues();
			cv.put("log_lastTime", time);
			// The result is the new row id, or -1 when the insert fails or an exception is caught.
			insertCode = sdb.insert(timeTable, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertCode;
	}

	/**
	 * 插入一条日志
	 */
	public final long insertLog(FileRecord record) {
		long insertCode = -1;
		SQLiteDatabase sdb = getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("client_version", record.name);// clientVersion
			cv.put("user_id", record.path);
			cv.put("event_id", record.size);
			cv.put("event_param", record.date);
			cv.put("event_time", record.extra);
			insertCode = sdb.insert(detailTable, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertCode;
	}

	public final ArrayList<FileRecord> queryLogs(String userId, int count) {
		ArrayList<FileRecord> records = new ArrayList<FileRecord>();
		SQLiteDatabase sdb = getReadableDatabase();
		Cursor cursor = null;
		try {
			// event_time is a VARCHAR column, so ascending order compares its values as text.
			String orderby = " event_time asc ";
			
			cursor = sdb.query(detailTable, null, "user_id = ?", new String[] {userId},
				    null, null, orderby);
			int length = cursor.getCount();
			// Example: count 5 with 12 matching rows gives findCount 5, and the loop stops after
			// the fifth record.
			int findCount = length > count ? count : length;
			int i = 0;
			while (cursor.moveToNext()) {
				FileRecord record = new FileRecord();
				// type carries the row's _id, the value deleteLogs takes to remove rows.
				record.type = (cursor.getInt(cursor.getColumnIndex("_id")));
				record.name = (cursor.getString(cursor.getColumnIndex("client_version")));
				record.path = (cursor.getString(cursor.getColumnIndex("user_id")));
				record.size = (cursor.getString(cursor.getColumnIndex("event_id")));
				record.date = (cursor.getString(cursor.getColumnIndex("event_param")));
				record.extra = (cursor.getString(cursor.getColumnIndex("event_time")));
				records.add(record);
				i = i + 1;
				if (i >= findCount) {
					break;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return records;
	}
	
	/**
	 * 返回对应user_id的日志条数
	 */
	public final int countLogs(String userId) {
		SQLiteDatabase sdb = getReadableDatabase();
		Cursor cursor = null;
		try {
			// All matching rows are fetched, and only their number is used.
			cursor = sdb.query(detailTable, null, "user_id = ?", new String[] { userId }, null, null, null);
			if (cursor != null) {
				int i = cursor.getCount();
				cursor.close();
				return i;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}
	
	/**
	 * 删除指定_id的日志
	 */
	public final void deleteLogs(String ids) {
		SQLiteDatabase sdb = getWritableDatabase();
		try {
			// ids is placed inside IN (...) exactly as given, so it must be a comma-separated list
			// of _id values such as "3,7,9".
			String deleteSql = "delete from "+ detailTable+" where _id in (" + ids + ") ";
			sdb.execSQL(deleteSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Version is fixed at 1, and this leaves both tables unchanged for any other stored version.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
