/*
 * Stores one row of settings in a SQLite file under StorageConfig.dataDir, reached through a
 * shared instance. saveConfig replaces the whole table with one row, and loadConfig reads the
 * first row back. closeInstance closes the helper and clears the singleton.
 */
package com.nornezo.wasudisk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nornezo.wasudisk.callback.Logger;
import com.nornezo.wasudisk.callback.StorageConfig;

import java.io.File;

final public class ConfigDatabase extends DatabaseHelper {
	
	public static final String databaseName = "config" + StorageConfig.versionSuffix + ".db";
	private static ConfigDatabase instance = null;
	
	private ConfigDatabase(Context context, String databaseName) {
		super(context, databaseName, 1);
	}

	public static ConfigDatabase getInstance(Context context) {
		if(instance == null)
			instance = new ConfigDatabase(context, databaseName);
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
		// Column order is id, is_zip, up_in_wifi; loadConfig reads the values by these positions.
		sql = "CREATE TABLE IF NOT EXISTS config " +
				"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"is_zip VARCHAR,up_in_wifi VARCHAR"+")";
		db.execSQL(sql);		
 
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
	
	/**
	 * 保存 up_in_wifi 和 is_zip 设置
	 */
	public void saveConfig(ConfigData config) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			// Deleting everything first keeps a single row; id keeps counting up because of
			// AUTOINCREMENT.
			database.delete("config", null, null);
			ContentValues values = new ContentValues();
			values.put("up_in_wifi", config.upInWifi);
			values.put("is_zip", config.zipLevel);
			Logger.info("config data", config.upInWifi);
			Logger.info("config data", config.zipLevel);
			database.insert("config", null, values);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取本地保存的 up_in_wifi 和 is_zip 设置
	 */
	public ConfigData loadConfig() {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		ConfigData config = null;
		try {			
			cursor = database.query("config", null, null, null, null, null, null);
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Index 2 is up_in_wifi and index 1 is is_zip, which matches the constructor order
				// of upInWifi, then zipLevel. Returns null when no row exists.
				config = new ConfigData(cursor.getString(2),cursor.getString(1));
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return config;
	}
}
