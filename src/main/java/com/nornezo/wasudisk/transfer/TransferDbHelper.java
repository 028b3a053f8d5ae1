/*
 * Keeps the upload and download queue in a local SQLite database and starts or stops the matching
 * transfer service. Each transfer is one row in task, with its flags and current block, and its
 * file is split into 256 KiB ranges stored as rows in block, keyed by (id, taskid). New transfers
 * go from addUpload, addDownload or addTask into startTask, which stores the task with insertTask
 * and then starts DownloadService or UploadService. Direction is the isDown flag, and queries
 * select tasks by isDown and isFinished. One shared instance is built by getInstance and dropped
 * by release.
 */
package com.nornezo.wasudisk.transfer;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.cloud.response.TaskResponse;
import com.cloud.response.DownloadTaskResponse;
import com.nornezo.wasudisk.callback.Logger;
import com.nornezo.wasudisk.callback.StorageConfig;
import com.nornezo.wasudisk.database.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 数据库操作
 */
public final class TransferDbHelper extends DatabaseHelper {

	public static final String DATABASE_NAME = "download_upload"
			+ StorageConfig.versionSuffix + ".db";

	/**
	 * Shared helper, built lazily by getInstance and cleared by release.
	 */
	private static TransferDbHelper instance = null;

	/**
	 * Opening the helper resumes work. It starts the oldest unfinished upload without an error,
	 * then the oldest such download, at most one of each. Unlike startNextUpload and
	 * startNextDownload, a paused task is not skipped here, and startTask clears its pause flag.
	 */
	private TransferDbHelper(Context context, String databaseName) {

		super(context, databaseName, 2);
		List tasks = queryTasks(false, false);
		if (tasks != null) {
			for (Iterator iterator = tasks
					.iterator(); iterator.hasNext();) {
				TransferTask task = (TransferTask) iterator.next();
				if (task.hasError.booleanValue())
					continue;
				startTask(task);
				break;
			}

		}

		// Same pass for downloads, so one upload and one download can both be started here.
		tasks = queryTasks(true, false);
		if (tasks != null) {
			for (Iterator iterator = tasks
					.iterator(); iterator.hasNext();) {
				TransferTask task = (TransferTask) iterator.next();
				if (task.hasError.booleanValue())
					continue;
				startTask(task);
				break;
			}

		}
	}

	public static TransferDbHelper getInstance(Context context) {
		if (instance == null)
			instance = new TransferDbHelper(context, DATABASE_NAME);
		return instance;
	}

	/**
	 * Closes the database and forgets the instance, so the next getInstance builds a new helper
	 * and reruns the constructor's auto-start.
	 */
	public static void release() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}


	/**
	 * Splits getSize() bytes into 0x40000-byte (262144) blocks with ids "0", "1", ... and an
	 * inclusive endPos. For 600000 bytes the ranges are 0-262143, 262144-524287 and 524288-599999,
	 * and the last block is 75712 bytes long. The do-while always yields at least one block, so
	 * size 0 gives one block of size 0 with endPos -1.
	 */
	private static List createBlocks(TaskResponse response) {
		List blocks = new ArrayList();
		long curPosition = 0;
		int blockId = 0;
		do {
			int blockSize;
			if (curPosition + 0x40000 > response.getSize().longValue())
				blockSize = (int) (response.getSize().longValue() - curPosition);
			else
				blockSize = 0x40000;
			TransferBlock transferblock = new TransferBlock();
			transferblock.id = Integer.toString(++blockId - 1);
			transferblock.size = Integer.valueOf(blockSize);
			transferblock.taskId = response.getTid();
			transferblock.startPos = Long.valueOf(curPosition);
			transferblock.endPos = Long.valueOf((curPosition + blockSize) - 1);
			blocks.add(transferblock);
			curPosition += blockSize;
		} while (curPosition < response.getSize().longValue());
		return blocks;
	}

	/**
	 * Same split over getSize(), but here endPos is startPos + size, one past the last byte. For
	 * 600000 bytes the endPos values are 262144, 524288 and 600000.
	 */
	private static List createBlocks(DownloadTaskResponse response) {
		List blocks = new ArrayList();
		long curPosition = 0;
		int blockId = 0;
		do {
			int blockSize;
			if (curPosition + 0x40000 > response.getSize().longValue())
				blockSize = (int) (response.getSize().longValue() - curPosition);
			else
				blockSize = 0x40000;
			TransferBlock transferblock = new TransferBlock();
			transferblock.id = Integer.toString(++blockId - 1);
			transferblock.size = Integer.valueOf(blockSize);
			transferblock.taskId = response.getTaskId();
			transferblock.startPos = Long.valueOf(curPosition);
			transferblock.endPos = Long.valueOf(curPosition + blockSize);
			blocks.add(transferblock);
			curPosition += blockSize;
		} while (curPosition < response.getSize().longValue());
		return blocks;
	}

	/**
	 * Recreates the task table in the current column layout. Rows are first read from the account
	 * table, then task is dropped and created in one transaction, and the saved rows are written
	 * back one by one with insertTask. Restored rows get hasError, isFinished, isPause and
	 * curBlock set to 0 and no block rows, because insertTask writes those constants and
	 * queryAccountTasks leaves blocks empty.
	 */
	private void rebuildTaskTable(SQLiteDatabase db) {
		Logger.debug("account", "升级数据库");
		if (db == null)
			db = getWritableDatabase();
		// Rows come from the account table, not task; the result is null when that table is empty
		// or the read fails, and then nothing is restored.
		List list = queryAccountTasks(db);
		try {
			db.beginTransaction();
			Logger.debug("tast", "DROP TABLE task");
			db.execSQL("DROP TABLE task");

			Logger.debug("task", "CREATE TABLE IF NOT EXISTS task");
			db.execSQL("CREATE TABLE IF NOT EXISTS task (taskid VARCHAR,taskNo VARCHAR,filePath VARCHAR,transferUrl VARCHAR,hasError INTEGER,isDown INTEGER,isFinished INTEGER,isPause INTEGER,curBlock INTEGER,createTime VARCHAR,modify VARCHAR,parentId VARCHAR,PRIMARY KEY (taskid) ON CONFLICT REPLACE)");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// No commit was marked, so endTransaction rolls back the DROP and CREATE; the restore
			// below still runs.
			e.printStackTrace();
			Toast.makeText(context, "写入数据库失败，请检查SDCARD是否可用", Toast.LENGTH_LONG).show();
		} finally {
			db.endTransaction();
		}
		if (list != null && list.size() > 0) {
			Iterator iterator = list.iterator();
			do {
				if (!iterator.hasNext())
					break;
				TransferTask task = (TransferTask) iterator.next();
				insertTask(task);
			} while (true);
		}
	}

	/**
	 * Reads every row of the account table by column position, in the order taskid, taskNo,
	 * transferUrl, filePath, the four 0/1 flags, curBlock, createTime, modify and parentId. A null
	 * database argument falls back to getReadableDatabase. Returns null when there are no rows or
	 * the query fails. If one row fails to convert, reading stops and the rows read so far are
	 * returned.
	 */
	private List queryAccountTasks(SQLiteDatabase database) {
		SQLiteDatabase db;
		Cursor cursor = null;
		List items = null;
		if (database == null)
			db = getReadableDatabase();
		else
			db = database;
		try {
			cursor = db.query("account", null, null, null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				items = new ArrayList();
				do {
					TransferTask task = new TransferTask();
					try {
						task.taskId = cursor.getString(0);
						task.taskNo = cursor.getString(1);
						task.transferUrl = cursor.getString(2);
						task.filePath = cursor.getString(3);
						int hasError = cursor.getInt(4);
						// Only the stored value 1 counts as true; any other number gives false.
						if (hasError == 1) {
							task.hasError = Boolean.valueOf(true);
						} else {
							task.hasError = Boolean.valueOf(false);
						}
						int isDown = cursor.getInt(5);
						if (isDown == 1) {
							task.isDown = Boolean.valueOf(true);
						} else {
							task.isDown = Boolean.valueOf(false);
						}
						int isFinish = cursor.getInt(6);
						if (isFinish == 1) {
							task.isFinished = Boolean.valueOf(true);
						} else {
							task.isFinished = Boolean.valueOf(false);
						}
						int isPause = cursor.getInt(7);
						if (isPause == 1) {
							task.isPause = Boolean.valueOf(true);
						} else {
							task.isPause = Boolean.valueOf(false);
						}
						task.curBlock = Integer.valueOf(cursor.getInt(8));

						task.createTime = cursor.getString(9);
						task.modify = cursor.getString(10);
						task.parentId = cursor.getString(11);
						items.add(task);
					} catch (Exception exception1) {
						break;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return items;
	}

	/**
	 * Loads one task's block rows, parsing each value from a string because size is stored as
	 * VARCHAR; isFinished 1 means finished. Returns null when the task has no blocks. If a row
	 * fails to parse, the blocks read so far are returned. Query errors are not caught here, but
	 * the finally still closes the cursor.
	 */
	private List queryBlocks(String taskid) {
		TransferBlock block;
		List items;
		Cursor cursor;
		SQLiteDatabase db;
		block = null;
		items = null;
		cursor = null;
		db = getReadableDatabase();
		try {
			cursor = db
					.rawQuery(
							"select id,size,startPos,endPos,isFinished from block where taskid=?",
							new String[] { taskid });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				items = new ArrayList();
				do {
					block = new TransferBlock();
					try {
						block.id = cursor.getString(0);
						block.size = Integer.valueOf(cursor.getString(1));
						block.startPos = Long.valueOf(cursor.getString(2));
						block.endPos = Long.valueOf(cursor.getString(3));
						int finish = Integer.valueOf(cursor.getString(4)).intValue();
						if (finish == 1)
							block.finished = Boolean.valueOf(true);
						else
							block.finished = Boolean.valueOf(false);
						items.add(block);
					} catch (Exception e) {
						e.printStackTrace();
						return items;
					}
				} while (cursor.moveToNext());
			}

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return items;
	}

	/**
	 * If a row with this taskid and isDown already exists, only its flags and curBlock are
	 * refreshed through updateTask, and its blocks are left as they are. Otherwise the task and
	 * its blocks are inserted in one transaction. A new row always starts with hasError,
	 * isFinished, isPause and curBlock at 0, whatever the task holds. Because taskid is the
	 * primary key with ON CONFLICT REPLACE, a row with the same id but the other direction is
	 * replaced, not updated.
	 */
	private void insertTask(TransferTask task) {
		if (findTask(task.taskId, task.isDown) != null) {
			updateTask(task);
		} else {
			SQLiteDatabase db = getWritableDatabase();
			try {
				db.beginTransaction();
				db.execSQL(
						"insert into task (taskid,taskNo,transferUrl,hasError,isDown,isFinished,isPause,curBlock,createTime,modify,filePath,parentId) values(?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] {
								task.taskId,
								task.taskNo,
								task.transferUrl,
								Integer.valueOf(0),
								Integer.valueOf(task.isDown.booleanValue() ? 1 : 0),
								Integer.valueOf(0), Integer.valueOf(0),
								Integer.valueOf(0), task.createTime, task.modify, task.filePath,
								task.parentId });
				// One ContentValues is reused; each put overwrites the previous block's value for
				// that key before the next insert.
				ContentValues values = new ContentValues();
				Iterator iterator = task.blocks.iterator();
				do {
					if (!iterator.hasNext())
						break;
					TransferBlock block = (TransferBlock) iterator.next();
					values.put("taskid", task.taskId);
					values.put("id", block.id);
					// size is stored as text, and a null size is stored as "0".
					values.put("size", String.valueOf(block.size == null ? "0" : (Object) block.size));
					values.put("startPos", block.startPos);
					values.put("endPos", block.endPos);
					values.put("isFinished", Integer.valueOf(0));
					db.insert("block", null, values);
				} while (true);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An exception skips setTransactionSuccessful, so this rolls back the task row and any
			// block rows already inserted.
			db.endTransaction();
		}
	}

	/**
	 * Maps a bare name into StorageConfig.dataDir, creating that directory first if it is absent;
	 * for name n the result is the directory's absolute path, the platform separator, then n.
	 */
	@Override
	public File resolveFile(String s) {
		File file = new File(StorageConfig.dataDir);
		if (!file.exists())
			file.mkdirs();
		String s1 = new StringBuilder(String.valueOf(file.getAbsolutePath())).append(File.separator).append(s).toString();
		return new File(s1);
	}

	/**
	 * Both tables replace on key conflict, so inserting an existing taskid, or an existing (id,
	 * taskid) block, overwrites the old row. Block size is VARCHAR, which is why queryBlocks
	 * parses it from a string.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS task (taskid VARCHAR,taskNo VARCHAR,filePath VARCHAR,transferUrl VARCHAR,hasError INTEGER,isDown INTEGER,isFinished INTEGER,isPause INTEGER,curBlock INTEGER,createTime VARCHAR,modify VARCHAR,parentId VARCHAR,PRIMARY KEY (taskid) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS block (taskid VARCHAR,id VARCHAR,size VARCHAR,startPos INTEGER,endPos INTEGER,isFinished INTEGER, PRIMARY KEY (id,taskid) ON CONFLICT REPLACE)");
	}

	/**
	 * Only a higher new version runs checkDatabase, which probes the task table and rebuilds it
	 * when the probe insert fails.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion)
			checkDatabase(db);

	}

	/**
	 * Builds an upload task from the server response. filePath takes getId() and parentId takes
	 * the name field. Blocks come from the inclusive-end split, and both timestamps are the
	 * current time in milliseconds as text. A null response does nothing.
	 */
	public void addUpload(TaskResponse taskResponse) {
		if (taskResponse != null) {
			TransferTask task = new TransferTask();
			task.taskId = taskResponse.getTid();
			task.taskNo = taskResponse.getTaskNo();
			task.curBlock = Integer.valueOf(0);
			task.isDown = Boolean.valueOf(false);
			task.hasError = Boolean.valueOf(false);
			task.isPause = Boolean.valueOf(false);
			task.isFinished = Boolean.valueOf(false);
			task.transferUrl = taskResponse.getTransferUrl();
			task.filePath = taskResponse.getId();
			// createTime is the sort key in queryTasks and is compared as text; for millisecond
			// strings of equal length, text order matches time order.
			task.modify = String.valueOf((new Date()).getTime());
			task.createTime = String.valueOf((new Date()).getTime());
			task.blocks = createBlocks(taskResponse);
			task.parentId = taskResponse.name;
			startTask(task);
		}

	}

	/**
	 * Queues an upload with no server data: the id is the current time in milliseconds, and
	 * taskNo, transferUrl, createTime and modify stay null, with no blocks. startTask sets
	 * hasError and isPause, while isFinished stays null, which insertTask ignores since it writes
	 * 0. A null createTime sorts before timed rows in queryTasks, because SQLite orders NULL
	 * first.
	 */
	public void addTask(String parentId, String filePath) {
		TransferTask task = new TransferTask();
		task.taskId = String.valueOf((new Date()).getTime());
		task.filePath = filePath;
		task.parentId = parentId;
		task.isDown = Boolean.valueOf(false);
		startTask(task);

	}

	/**
	 * Download version of addUpload: isDown is true, filePath comes from getFilePath(), parentId
	 * from the parentId field, and blocks use the exclusive-end split.
	 */
	public void addDownload(DownloadTaskResponse response) {
		if (response != null) {
			TransferTask task = new TransferTask();
			task.taskId = response.getTaskId();
			task.taskNo = response.getTaskNo();
			task.curBlock = Integer.valueOf(0);
			task.isDown = Boolean.valueOf(true);
			task.hasError = Boolean.valueOf(false);
			task.isPause = Boolean.valueOf(false);
			task.isFinished = Boolean.valueOf(false);
			task.transferUrl = response.getTransferUrl();
			task.filePath = response.getFilePath();
			task.modify = String.valueOf((new Date()).getTime());
			task.createTime = String.valueOf((new Date()).getTime());
			task.parentId = response.parentId;
			task.blocks = createBlocks(response);
			startTask(task);
		}

	}

	/**
	 * Probes the task table by inserting a row with taskid "test" and every current column.
	 * SQLiteDatabase.insert returns -1 when the insert fails, which is read as a column mismatch,
	 * and the table is then rebuilt. The probe row is deleted afterwards. A null db falls back to
	 * getWritableDatabase. If the probe step throws, the method returns at once and the delete is
	 * skipped.
	 */
	public void checkDatabase(SQLiteDatabase db) {
		Logger.debug("task", "check sqlite");
		try {
		if (db == null)
			db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("taskid", "test");
		values.put("taskNo", "");
		values.put("transferUrl", "");
		values.put("hasError", Integer.valueOf(0));
		values.put("isDown", Integer.valueOf(0));
		values.put("isFinished", Integer.valueOf(0));
		values.put("isPause", Integer.valueOf(0));
		values.put("curBlock", "0");
		values.put("createTime", "0");
		values.put("modify", "0");
		values.put("filePath", "0");
		values.put("parentId", "0");
		long index = db.insert("task", null, values);
		//如果数据库结构与当前程序不一致
		if (index == -1L) {
			Logger.debug("task", "check failed");
			rebuildTaskTable(db);
		}
		} catch (Exception e) {
			return ;
		}
		try {
		if (db == null)
			db = getWritableDatabase();
		db.delete("task", "taskid = ?", new String[] { "test" });
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "创建数据库失败,请确认SDCARD是否可以写入", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 保存任务并启动对应的上传或下载服务
	 */
	public void startTask(TransferTask task) {
		Intent intent;
		// Clearing both flags first means a failed or paused task that already has a row is stored
		// as runnable, since insertTask then goes through updateTask.
		task.hasError = Boolean.valueOf(false);
		task.isPause = Boolean.valueOf(false);
		insertTask(task);
		if (task.isDown)
			intent = new Intent(context, DownloadService.class);
		else
			intent = new Intent(context, UploadService.class);
		// Only the task id travels in the intent, under "id"; the target class is what carries the
		// direction.
		intent.putExtra("id", task.taskId);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startService(intent);
	}

	/**
	 * Stores the pause flag first, then calls stopService for the task's direction, which ends
	 * that service as a whole, not just this task's transfer.
	 */
	public void stopTask(TransferTask task) {
		Intent i;
		if (task.isDown)
			i = new Intent(context, DownloadService.class);
		else
			i = new Intent(context, UploadService.class);
		task.isPause = Boolean.valueOf(true);
		updateTask(task);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.stopService(i);

	}

	/**
	 * Removes every unfinished download. The download service is stopped once, through the first
	 * task, then each task row is deleted and its local file at filePath is removed. With no
	 * unfinished downloads, no service is stopped. It ends with deleteFinishedTasks, which drops
	 * finished upload rows as well as download rows.
	 */
	public void clearDownloads() {
		Iterator iterator;
		List downloads = queryTasks(true, false);
		Boolean started = Boolean.valueOf(false);
		if (downloads != null) {
			for(iterator = downloads.iterator(); iterator.hasNext();) {
				TransferTask task = (TransferTask) iterator.next();
				if (!started.booleanValue()) {
					started = Boolean.valueOf(true);
					stopTask(task);
				}
				String taskid = task.taskId;
				deleteTask(taskid);
				if (task.filePath != null)
					(new File(task.filePath)).delete();				
			}
			
		}
		deleteFinishedTasks();
	}

	/**
	 * Collects finished downloads and uploads, treating a null list as empty, and deletes each
	 * task row by id; files on disk are kept.
	 */
	public void deleteFinishedTasks() {
		List tasks = new ArrayList();
		List tmptasks = queryTasks(true, true);
		if (tmptasks != null)
			tasks.addAll(tmptasks);
		tmptasks = queryTasks(false, true);
		if (tmptasks != null)
			tasks.addAll(tmptasks);
		for (Iterator iterator = tasks.iterator(); iterator.hasNext();) 
			{
				TransferTask task = (TransferTask) iterator.next();
				String id = task.taskId;
				deleteTask(id);
			}
	}

	/**
	 * Deletes only the task row; block rows with this taskid stay in block, and errors are printed
	 * and swallowed.
	 */
	public void deleteTask(String taskid) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("delete from task where taskid=?",
					new Object[] { taskid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Booleans become 1 or 0 in the SQL text, so deleteTasks(true, false) runs delete from task
	 * where isFinished=0 and isDown=1. A null argument throws inside the try, and nothing is
	 * deleted.
	 */
	public void deleteTasks(Boolean isDown, Boolean isFinished) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			String sql = (new StringBuilder()).append("delete from task where isFinished=").append(isFinished.booleanValue() ? 1 : 0).append(" and isDown=").append(isDown.booleanValue() ? 1 : 0).toString();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void removeTask(String id) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("delete from task where taskid=?", new Object[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the pause flag only; unlike stopTask it leaves any running service alone.
	 */
	public void pauseTask(TransferTask task) {
		task.isPause = Boolean.valueOf(true);
		updateTask(task);
	}

	/**
	 * Clears pause and error in the row but starts nothing; the task becomes eligible again for
	 * startNextUpload and startNextDownload.
	 */
	public void resumeTask(TransferTask task) {
		task.isPause = Boolean.valueOf(false);
		task.hasError = Boolean.valueOf(false);
		updateTask(task);

	}

	/**
	 * Marks the row finished with a fresh modify time, then re-reads it with isDown false. A task
	 * is returned only for an upload id; for a download id, or when the update throws, the result
	 * is null.
	 */
	public TransferTask finishTask(String id) {
		SQLiteDatabase db = getWritableDatabase();
		TransferTask task =null;
		try {
			db
					.execSQL(
							"update task set isFinished=1,modify=? where taskid=?",
							new Object[] {
									String.valueOf((new Date()).getTime()), id });
			task = findTask(id, false);

		} catch (Exception e) {
				e.printStackTrace();
		}
		return task;

	}

	/**
	 * Returns the row that matches both taskid and isDown, or null, with blocks left empty. Column
	 * indexes follow this SELECT, for example filePath at index 10 here but index 3 in queryTasks,
	 * so indexes must change with the query text. There is no catch: a query error propagates once
	 * the cursor is closed, and a null isDown throws before the query.
	 */
	public TransferTask findTask(String taskid, Boolean isDown) {
		Cursor cursor;
		TransferTask task;
		SQLiteDatabase db;
		cursor = null;
		task = null;
		db = getReadableDatabase();

		try {
			cursor = db
					.rawQuery(
							"select taskid ,taskNo,transferUrl,hasError ,isDown ,isFinished,isPause,curBlock ,createTime ,modify,filePath,parentId  from task where taskid=? and isDown=?",
							new String[] { taskid, isDown.booleanValue() ? "1"
									: "0" });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				task = new TransferTask();
				task.taskId = cursor.getString(0);
				task.taskNo = cursor.getString(1);
				task.transferUrl = cursor.getString(2);
				int hasError = cursor.getInt(3);
				if (hasError == 1)
					task.hasError = Boolean.valueOf(true);
				else
					task.hasError = Boolean.valueOf(false);
				int down = cursor.getInt(4);
				if (down == 1)
					task.isDown = Boolean.valueOf(true);
				else
					task.isDown = Boolean.valueOf(false);
				int isfinish = cursor.getInt(5);
				if (isfinish == 1)
					task.isFinished = Boolean.valueOf(true);
				else
					task.isFinished = Boolean.valueOf(false);
				int isPause = cursor.getInt(6);
				if (isPause == 1)
					task.isPause = Boolean.valueOf(true);
				else
					task.isPause = Boolean.valueOf(false);
				task.curBlock = Integer.valueOf(cursor.getInt(7));
				task.createTime = cursor.getString(8);
				task.modify = cursor.getString(9);
				task.filePath = cursor.getString(10);
				task.parentId = cursor.getString(11);

			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return task;
	}

	/**
	 * When findTask returns null, the blocks assignment throws and is caught, so null comes back.
	 * When the task has no block rows, blocks becomes null rather than an empty list.
	 */
	public TransferTask findTaskWithBlocks(String taskid, Boolean isDown) {
		TransferTask task = null;
		try {
			task = findTask(taskid, isDown);
			task.blocks = queryBlocks(taskid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * Lists tasks with the given finished and direction flags, oldest createTime first as text.
	 * Returns null, not an empty list, when nothing matches or the query fails. A row that fails
	 * to convert ends the loop, and earlier rows are kept. Each task's blocks stay empty.
	 */
	public List queryTasks(Boolean isDown, Boolean isFinished) {
		Cursor cursor;
		List items;
		SQLiteDatabase db;
		cursor = null;
		items = null;
		try {
		db = getReadableDatabase();
		cursor = db
				.rawQuery(
						"select taskid ,taskNo,transferUrl,filePath,hasError ,isDown ,isFinished,isPause,curBlock ,createTime ,modify,parentId from task where isFinished=? and isDown=? ORDER BY createTime ASC",
						new String[] { isFinished.booleanValue() ? "1" : "0",
								isDown.booleanValue() ? "1" : "0" });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			items = new ArrayList();
			do {
				TransferTask task = new TransferTask();
				try {
					task.taskId = cursor.getString(0);
					task.taskNo = cursor.getString(1);
					task.transferUrl = cursor.getString(2);
					task.filePath = cursor.getString(3);
					int hasError = cursor.getInt(4);
					if (hasError == 1)
						task.hasError = Boolean.valueOf(true);
					else
						task.hasError = Boolean.valueOf(false);
					int down = cursor.getInt(5);
					if (down == 1)
						task.isDown = Boolean.valueOf(true);
					else
						task.isDown = Boolean.valueOf(false);
					int finish = cursor.getInt(6);
					if (finish == 1)
						task.isFinished = Boolean.valueOf(true);
					else
						task.isFinished = Boolean.valueOf(false);
					int isPause = cursor.getInt(7);
					if (isPause == 1)
						task.isPause = Boolean.valueOf(true);
					else
						task.isPause = Boolean.valueOf(false);
					task.curBlock = Integer.valueOf(cursor.getInt(8));
					task.createTime = cursor.getString(9);
					task.modify = cursor.getString(10);
					task.parentId = cursor.getString(11);
					items.add(task);
				} catch (Exception e) {
					break;
				}
			} while (cursor.moveToNext());
		}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return items;
	}

	/**
	 * Starts the first unfinished download in createTime order that has neither hasError nor
	 * isPause set. At most one task is started, and none when all are paused or failed.
	 */
	public void startNextDownload() {
		Iterator iterator;
		List items = queryTasks(true, false);
		if (items != null) {
			for (iterator = items.iterator(); iterator.hasNext();) {
				TransferTask task = (TransferTask) iterator.next();
				if (task.hasError.booleanValue() || task.isPause.booleanValue())
					continue;
				startTask(task);
				break;
			}

		}
	}

	/**
	 * Same choice among unfinished uploads.
	 */
	public void startNextUpload() {
		Iterator iterator;
		List items = queryTasks(false, false);
		if (items != null) {
			for (iterator = items.iterator(); iterator.hasNext();) {
				TransferTask task = (TransferTask) iterator.next();
				if (task.hasError.booleanValue() || task.isPause.booleanValue())
					continue;
				startTask(task);
				break;
			}

		}
	}

	/**
	 * Matches the id in either direction, since isDown is not in the query; query errors give
	 * false.
	 */
	public boolean taskExists(String taskid) {
		boolean flag = false;
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		try {
			cursor = db.rawQuery("select taskid from task where taskid=?",
					new String[] { taskid });
			if (cursor != null) {
				if (cursor.moveToFirst())
					flag = true;
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Writes only isFinished, isPause, hasError, curBlock and modify, keyed by taskid alone, and
	 * also sets modify on the passed task. Any null flag throws before execSQL and is swallowed,
	 * so the row stays as it was.
	 */
	public void updateTask(TransferTask task) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			task.modify = String.valueOf((new Date()).getTime());
			db.execSQL(
					"update task set isFinished=?,isPause=?,hasError=?,curBlock=?,modify=? where taskid=?",
					new Object[] { Integer.valueOf(task.isFinished.booleanValue() ? 1
							: 0),
							Integer.valueOf(task.isPause.booleanValue() ? 1 : 0),
							Integer.valueOf(task.hasError.booleanValue() ? 1 : 0),
							task.curBlock, task.modify, task.taskId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
