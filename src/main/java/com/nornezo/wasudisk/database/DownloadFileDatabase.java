/*
 * Records file ids and their file names in a SQLite file under StorageConfig.dataDir, reached
 * through a shared instance. saveFile adds rows, and getFileName looks up a name by id.
 * closeInstance closes the helper and clears the singleton.
 */
package com.nornezo.wasudisk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nornezo.wasudisk.callback.StorageConfig;

import java.io.File;

final public class DownloadFileDatabase extends DatabaseHelper {

	public static final String databaseName = "downloadfile" + StorageConfig.versionSuffix + ".db";
	
	private static DownloadFileDatabase instance = null;

	private DownloadFileDatabase(Context context, String databaseName) {
		super(context, databaseName, 1);
	}

	public static DownloadFileDatabase getInstance(Context context) {
		if (instance == null)
			instance = new DownloadFileDatabase(context, databaseName);
		return instance;
	}
	
	public static void closeInstance() {
		if(instance != null)
			instance.close();
		instance = null;
	}

	@Override
	public File resolveFile(String databaseName) {
		File dir = new File(StorageConfig.dataDir);
		if(!dir.exists())
			dir.mkdirs();
		return new File(dir.getAbsolutePath() + File.separator + databaseName);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql;
		// The table has no key, so nothing stops the same fid from appearing in more than one row.
		sql = "CREATE TABLE IF NOT EXISTS downloadfile " + "(fid VARCHAR ," + "fname VARCHAR "
				+ ")";
		db.execSQL(sql);
	}
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	/**
	 * 保存文件ID与文件名
	 */
	public void saveFile(String fid, String fname) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("fid", fid);
			values.put("fname", fname);
			// Every call adds a new row and never replaces an existing one.
			database.insert("downloadfile", null, values);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据文件ID读取本地保存的文件名
	 */
	public String getFileName(String fid) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		// Returns an empty string when no row matches; when several rows share the fid, the first
		// row the query yields is used.
		String fname = "";
		try {			
			cursor = database.query("downloadfile", null, " fid=? ", new String[]{fid}, null, null, null);
			if(cursor.moveToFirst()) {
				fname = cursor.getString(cursor.getColumnIndex("fname"));
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return fname;
	}
}
