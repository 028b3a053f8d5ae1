/*
 * Remembers one folder path in a SQLite file kept in a fixed folder on external storage.
 * saveDirPath replaces any stored path with the new one, and getDirPath reads it back. Both go
 * through a shared instance, and the database version is 1.
 */
package com.nornezo.wasudisk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.nornezo.wasudisk.callback.StorageConfig;

import java.io.File;

/**
 * 保存最后一次保存的文件夹路径
 */
final public class DirCacheDatabase extends DatabaseHelper {

	private static final String databaseName = "dircache" + StorageConfig.versionSuffix + ".db";
	private static DirCacheDatabase instance = null;

	private DirCacheDatabase(Context context, String databaseName) {
		super(context, databaseName, 1);
	}

	public static DirCacheDatabase getInstance(Context context) {
		if(instance == null)
			instance = new DirCacheDatabase(context, databaseName);
		return instance;
	}
	
	@Override
	public File resolveFile(String databaseName) {
		// Unlike the helpers that use StorageConfig.dataDir, this file sits under the external
		// storage root; the directory is created if it is missing.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wasu/account/");
		if(!dir.exists())
			dir.mkdirs();
		return new File(dir.getAbsolutePath() + File.separator + databaseName);
	}
	
	/**
	 * 保存文件夹路径
	 */
	public long saveDirPath(String dirpath) {
		SQLiteDatabase database = getWritableDatabase();
		long result=-1;
		try {
			// Clearing the table first keeps only the latest path. The return value is what insert
			// gives back, or -1 if an exception occurs.
			database.delete("dircache", null, null);
			ContentValues values = new ContentValues();
			values.put("dirpath", dirpath);
			result = database.insert("dircache", null, values);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 读取保存到文件夹路径名称
	 * @return 文件夹路径名称
	 */
	public String getDirPath() {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		// Stays an empty string when nothing has been saved.
		String dirpath = "";
		try {
			cursor = database.query("dircache", null, null, null, null, null, null);
			if(cursor.moveToFirst()) 
				dirpath = cursor.getString(cursor.getColumnIndex("dirpath"));
			cursor.close();
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return dirpath;
	}

	/**
	 * 创建数据库文件
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql;
		// SQLite does not enforce the declared varchar length, so paths longer than 20 characters
		// are still stored in full.
		sql = "CREATE TABLE IF NOT EXISTS dircache " +
				"(_id Integer primary key autoincrement, " +
				"dirpath varchar(20)" +
				")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
