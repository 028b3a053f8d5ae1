/*
 * Caches file listings as rows of one files table keyed by id, kept in a database file under
 * StorageConfig.dataDir. getInstance creates one shared instance and release tears it down.
 * replaceFilesByParent rewrites all rows of one parent, updateFile rewrites one existing row,
 * queryFilesByParent reads a parent's rows back into FileEntry objects, and clearFiles empties the
 * table. Every column is VARCHAR, and reads rely on the column order of the CREATE statement.
 */
package com.nornezo.wasudisk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.callback.Logger;
import com.nornezo.wasudisk.callback.StorageConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileDatabase extends DatabaseHelper {
	public static final String DB_NAME = "files" + StorageConfig.versionSuffix+ ".db";
	
	private static FileDatabase instance = null;
	
	private FileDatabase(Context context, String name) {
		super(context, name, 1);
	}

	/**
	 * The context from the first call is kept; later calls return the same instance whatever their
	 * argument, until release clears it.
	 */
	public static FileDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new FileDatabase(context, DB_NAME);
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
	    // The data directory is created if missing, so the database file can be opened inside it.
	    File dDir = new File(StorageConfig.dataDir);
	    if (!dDir.exists()) {
	        dDir.mkdirs();
	    }
	    StringBuilder sb = new StringBuilder();
		sb.append(dDir.getAbsolutePath());
		sb.append(File.separator);
		sb.append(fileName);
		File file = new File(sb.toString());
		return file;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS files"
			+ " ( id VARCHAR, name VARCHAR, is_dir VARCHAR, is_image VARCHAR, " +
				"create_at VARCHAR, modified_at VARCHAR, file_ext VARCHAR," +
				" size VARCHAR, thumb_url VARCHAR, full_path VARCHAR, parent_id VARCHAR, " +
				"rights VARCHAR, PRIMARY KEY (id) ON CONFLICT REPLACE)";
		db.execSQL(sql);
	}

	/**
	 * The version is fixed at 1, so this runs only if the file holds some other nonzero version,
	 * and it leaves the table unchanged.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public final void updateFile(FileEntry fe) {
		SQLiteDatabase sdb = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("id", fe.id);
		cv.put("name", fe.name);
		cv.put("is_dir", fe.directory);
		cv.put("is_image", fe.image);
		cv.put("create_at", fe.createTime);
		cv.put("modified_at", fe.lastModified);
		cv.put("file_ext", fe.fileExt);
		cv.put("size", fe.size);
		cv.put("thumb_url", fe.thumbPath);
		cv.put("full_path", fe.fullPath);
		cv.put("parent_id", fe.parentId);
		cv.put("rights", fe.rights);
		// Only a row with the same id changes; if none matches, update writes nothing and no row
		// is added.
		sdb.update("files", cv, "id=?", new String[] { String.valueOf(fe.id) });
		Logger.debug("update entity img url:", fe.id+":"+ fe.thumbPath);
	}
	
	/**
	 * 把fileEntry 全部缓存到数据库中
	 * 先删除，再插入
	 */
	public final void replaceFilesByParent(List<FileEntry> diskFiles, String parentId) {
		SQLiteDatabase sdb = getWritableDatabase();
		try {
			// This delete runs before the transaction begins, so it takes effect on its own even
			// if the inserts that follow fail.
			sdb.delete("files", "parent_id=?", new String[] { parentId.toString() });
			long time = System.currentTimeMillis();
			// One ContentValues is reused for every entry; each pass overwrites all twelve keys,
			// so nothing carries over from the previous entry.
			ContentValues cv = new ContentValues();
			sdb.beginTransaction();
			for (FileEntry diskFile : diskFiles) {
				cv.put("id", diskFile.id);
				cv.put("name", diskFile.name);
				cv.put("is_dir", diskFile.directory);
				cv.put("is_image", diskFile.image);
				cv.put("create_at", diskFile.createTime);
				cv.put("modified_at", diskFile.lastModified);
				cv.put("file_ext", diskFile.fileExt);
				cv.put("size", diskFile.size);
				cv.put("thumb_url", diskFile.thumbPath);
				cv.put("full_path", diskFile.fullPath);
				cv.put("parent_id", diskFile.parentId);
				cv.put("rights", diskFile.rights);
				sdb.insert("files", null, cv);
			}
			sdb.setTransactionSuccessful();
			long endTime = System.currentTimeMillis();
			Logger.info("insert files", String.valueOf(endTime - time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed delete leaves no transaction open to end.
		if (sdb.inTransaction())
			sdb.endTransaction();
	}
	/**
	 * 根据parent 去查询下面的所有fileentry
	 */
	public final ArrayList<FileEntry> queryFilesByParent(String parentId) {
		SQLiteDatabase sdb = getReadableDatabase();
		Cursor c = null;
		ArrayList<FileEntry> diskFiles = new ArrayList<FileEntry>();
		try {
			c = sdb.rawQuery("select * from files where parent_id =?", new String[] { parentId });
			// The query selects every column, so values are read by position in CREATE order: 0
			// id, 1 name, through 11 rights.
			if (c.getCount() > 0) {
				c.moveToFirst();
				for (; !c.isAfterLast(); c.moveToNext()) {
					String id = c.getString(0);
					String name = c.getString(1);
					// Only the text "1" counts as true; any other value, including null, reads as
					// false.
					boolean directory = "1".equals(c.getString(2)) ? true : false;
					boolean image = "1".equals(c.getString(3)) ? true : false;
					String createTime = c.getString(4);
					String lastModified = c.getString(5);
					String fileExt = c.getString(6);
					// size is stored in a VARCHAR column and is converted to a number by getLong.
					long size = c.getLong(7);
					String thumbUrl = c.getString(8);
					String fullPath = c.getString(9);
					String strParentId = c.getString(10);
					String rights = c.getString(11);
					
					FileEntry diskFile = new FileEntry();
					diskFile.id = id;
					diskFile.name = name;
					diskFile.directory = directory;
					diskFile.image = image;
					diskFile.createTime = createTime;
					diskFile.lastModified = lastModified;
					diskFile.fileExt = fileExt;
					diskFile.size = size;
					diskFile.thumbPath = thumbUrl;
					diskFile.fullPath = fullPath;
					diskFile.parentId = strParentId;
					diskFile.rights = rights;
					diskFiles.add(diskFile);
				}
			}
		} finally {
			if (c != null)
				c.close();
		}
		return diskFiles;
	}

	public final void clearFiles() {
		SQLiteDatabase sdb = getWritableDatabase();
		try {
			// A null where clause deletes every row in the table.
			sdb.delete("files", null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
