/*
 * Keeps one cached SQLite handle for a subclass and opens it lazily at a path the subclass
 * supplies through resolveFile. getWritableDatabase opens or creates the file. When the stored
 * schema version differs from the requested one, it runs onCreate or onUpgrade inside a
 * transaction and then records the new version. getReadableDatabase reuses any open handle;
 * otherwise it calls the writable path and opens read-only only if that throws SQLiteException.
 * Both getters and close share the initializing flag, so none of them runs while a handle is still
 * being set up.
 */
package com.nornezo.wasudisk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.nornezo.wasudisk.callback.Logger;

import java.io.File;

public abstract class DatabaseHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
	protected final Context context;
	private final SQLiteDatabase.CursorFactory factory;
	/**
	 * Cached handle shared by both getters; a newly opened handle replaces it, and close clears
	 * it.
	 */
	private SQLiteDatabase database = null;
	private final String name;
	private final int version;
	/**
	 * The methods are synchronized, but Java monitors are reentrant. This flag is therefore what
	 * stops onCreate or onUpgrade from calling back into the getters on the same thread.
	 */
	private boolean initializing = false;
	
	public abstract void onCreate(SQLiteDatabase db);
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public DatabaseHelper(Context context, String name, int version) {
		// A stored version of 0 marks a file that was never set up, so the requested version must
		// be at least 1 for onCreate to run on a new file.
		if (version <= 0) {
			throw new IllegalArgumentException("Version must be >= 1, was " + version);
		}
		
		this.context = context;
		this.name = name;
		this.factory = null;
		this.version = version;
	}

	public File resolveFile(String fileName) {
		return new File("/sdcard/" + fileName);
	}
	
	public final synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		
		if (database != null && database.isOpen() && !database.isReadOnly()) {
			Logger.debug("sqllite", "database is opened");
			 db = database; 
		}
		else {
			if (initializing) {
				throw new IllegalStateException("getWritableDatabase called recursively");
			}
			try {
				initializing = true;
				
				if (name == null) {
					db = SQLiteDatabase.create(null);
				} else {
					db = SQLiteDatabase.openOrCreateDatabase(resolveFile(name).getPath(), factory);
					Logger.debug("sqllite", "database is opened");
				}
				
				int version = db.getVersion();
				if (version != this.version) {
					db.beginTransaction();
					try {
						// Example: a new file reports version 0, so with 1 requested, onCreate
						// runs and setVersion(1) commits in the same transaction; a file already
						// at 1 skips this block.
						if (version == 0) {
							onCreate(db);
						} else {
							onUpgrade(db, version, this.version);
						}
						
						db.setVersion(this.version);
						db.setTransactionSuccessful();
					} finally {
						if (db != null && db.isOpen()) {
							db.endTransaction();
						}
					}
				}
			} catch(Throwable e) {
				initializing = false;
				if (db != null) {
					db.close();
				}
				throw e;
			}

			initializing = false;
			// Any handle still cached, such as a read-only one, is closed so that only the new
			// handle stays in use.
			if (database != null) {
				try {
					database.close();
				}catch (Exception e) {
				}
			}
			database = db;
		}
		return db;
	}
	
	public final synchronized SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = null;
		
		if (database != null && database.isOpen()) { db = database; } else {
			if (initializing) {
				throw new IllegalStateException("getReadableDatabase called recursively");
			}
			
			try {
				return getWritableDatabase();
			} catch (SQLiteException e) {
				// An in-memory database has no file to reopen read-only, so the failure is passed
				// on.
				if (name == null) { throw e; }
				Logger.error(TAG, "Couldn't open " + name + " for writing (will try read-only):");
	
				try {
					initializing = true;
					String path = resolveFile(name).getPath();
					db = SQLiteDatabase.openDatabase(path, factory, SQLiteDatabase.OPEN_READONLY);
					// A read-only handle cannot be migrated, so it is kept only when its stored
					// version already equals the requested one.
					if (db.getVersion() != this.version) {
						throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to " + this.version + ": " + path);
					}
	
					Logger.warn(TAG, "Opened " + name + " in read-only mode");
					database = db;
					db = database;
				} finally {
					initializing = false;
					// After a version mismatch the handle was never cached, so it is closed here;
					// on success db equals database and stays open.
					if (db != null && db != database) {
						db.close();
					}
				}
			}
		}
		
		return db;
	}

	public final synchronized void close() {
		if (initializing) {
			throw new IllegalStateException("Closed during initialization");
		}
		
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

}
