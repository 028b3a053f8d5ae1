/*
 * Keeps a URL-to-byte-blob cache in a SQLite file under StorageConfig.dataDir, reached through one
 * shared instance. saveEntry looks up an existing row with loadEntry and then either inserts or
 * updates it. closeInstance closes the helper and clears the singleton so that the next
 * getInstance opens it again.
 */
package com.nornezo.wasudisk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nornezo.wasudisk.callback.StorageConfig;

import java.io.File;

final public class CacheDatabase extends DatabaseHelper {
	public static final String databaseName = "cached" + StorageConfig.versionSuffix + ".db";
	private static CacheDatabase instance = null;

	private CacheDatabase(Context context, String databaseName) {
		// Schema version 1; onUpgrade does nothing.
		super(context, databaseName, 1);
	}

	public static CacheDatabase getInstance(Context context) {
		if(instance == null)
			instance = new CacheDatabase(context, databaseName);
		return instance;
	}
	
	/**
	 * After this call, getInstance builds a new helper.
	 */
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
		// With the url primary key set to ON CONFLICT REPLACE, a repeated URL replaces the old row
		// instead of failing.
		sql = "CREATE TABLE IF NOT EXISTS cache " +
				"(url VARCHAR," +
				"data BLOB," +
				"PRIMARY KEY (url) ON CONFLICT REPLACE)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	/**
	 * 保存缓存信息
	 */
	public void saveEntry(CacheEntry cacheEntry) {
		// A null url is ignored, since rows are keyed by URL.
		if(cacheEntry.url == null)
			return;
		// The existing entry only decides whether to insert or update; its data is not used.
		CacheEntry oldCacheEntry = loadEntry(cacheEntry.url);
		SQLiteDatabase database = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("url", cacheEntry.url);
			values.put("data", cacheEntry.data);
			if(oldCacheEntry == null) {
				database.insert("cache", null, values);
			} else {
				database.update("cache", values, "url=?", new String[] { cacheEntry.url });
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取本地保存的缓存返回缓存实体对象
	 */
	public CacheEntry loadEntry(String url) {
		if(url == null)
			return null;
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		CacheEntry cacheEntry = null;
		try {
			cursor = database.query("cache", null, "url=?", new String[] { url }, null, null, null);
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Index 0 is url and index 1 is data, because the query selects every column in
				// table order.
				cacheEntry = new CacheEntry(cursor.getString(0), cursor.getBlob(1));
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return cacheEntry;
	}
	
	/**
	 * 清除所有缓存信息
	 */
	public void clearEntries() {
		SQLiteDatabase database = getWritableDatabase();
		try {
			database.delete("cache", null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
