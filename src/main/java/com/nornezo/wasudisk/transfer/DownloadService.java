/*
 * Runs one download at a time in the background. onStartCommand loads the task with its blocks,
 * posts an ongoing notice under id 0 and starts DownloadThread, which calls updateProgress after
 * each block. updateProgress sends the percent to DownloadProgressHandler, saves progress to the
 * database and broadcasts it within the app. Once busy is cleared, it starts the next queued task.
 * busy is set on each accepted start and cleared on completion, failure or early exit.
 */
package com.nornezo.wasudisk.transfer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.act.DULadMgrActivity;
import com.nornezo.wasudisk.callback.Logger;

import java.util.List;

public class DownloadService extends Service {
	Context context = this;
	public static DownloadService instance = null;
	boolean busy;
	/**
	 * Set by onDestroy and cleared by DownloadThread when it begins; the thread checks it before
	 * each block.
	 */
	boolean cancelled;
	TransferTask task;
	NotificationManager notificationManager;
	Notification notification;

	private Handler handler = new DownloadProgressHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start that arrives while a task runs is dropped rather than queued; the next task is
		// started from updateProgress instead.
		if (busy) {
			Logger.error("download-->", " i am busy");
			return START_NOT_STICKY;
		}

		try {
			busy = true;
			String taskId = intent.getStringExtra("id");
			task = TransferDbHelper.getInstance(context).findTaskWithBlocks(taskId, true);
			// A task deleted before its start is not run, and busy is released for the next one.
			if (task == null) {
				busy = false;
				return START_NOT_STICKY;
			}

			long when = System.currentTimeMillis();
			notification = new Notification.Builder(this).setSmallIcon(R.drawable.c_top_tubiao).setTicker("开始下载").setWhen(when).build();
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
			notification.contentView = remoteView;
			Intent notificationIntent = new Intent(this, DULadMgrActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.putExtra("completed", "down");
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			notificationManager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
			// Without its notice no download runs, so busy is released for the next start.
			busy = false;
			return START_NOT_STICKY;
		}
		DownloadThread downloadThread = new DownloadThread(this);
		downloadThread.start();

		return START_NOT_STICKY;
	}

	/**
	 * True only while a service instance exists and is running a task.
	 */
	public static boolean isRunning() {
		if (instance == null)
			return false;
		else
			return instance.busy;
	}

	final void updateProgress(Boolean showTip) {
		// Cancellation is checked before error, so a task that failed and was then cancelled
		// reports what 0.
		Message message = handler.obtainMessage();
		if (this.cancelled)
			message.what = 0;
		else if (this.task.hasError)
			message.what = -1;
		else
			message.what = 1;

		try {
			int size = task.blocks.size();
			// This is integer division, so curBlock 3 of 8 blocks gives 300 / 8 = 37. A task with
			// no blocks throws here, and the catch only prints it, so nothing is sent or saved.
			int progress = task.curBlock * 100 / size;
			message.arg1 = progress;
			handler.sendMessage(message);

			// The stored record is reloaded and given only curBlock and hasError, so the broadcast
			// carries the database copy. A record missing from the database ends the update here,
			// after the handler has already been sent its message.
			TransferTask qtask = TransferDbHelper.getInstance(context).findTask(task.taskId, task.isDown);
			if (qtask == null)
				return;

			qtask.curBlock = task.curBlock;
			qtask.hasError = task.hasError;
			if (progress >= 100) {
				try {
					Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri)); // ask the media scanner to rescan the storage

				} catch (Exception e) {
				}
				qtask.isFinished = true;
				// Clearing busy here is what lets the block below start the next queued download.
				busy = false;
			}
			TransferDbHelper.getInstance(context).updateTask(qtask);

			Intent intent = new Intent();
			intent.setAction("android.intent.action.DOWNLOAD_RECEIVER");
			intent.setPackage(getPackageName());
			intent.putExtra("task", qtask);
			intent.putExtra("showTip", showTip);
			intent.putExtra("percent", progress);
			sendBroadcast(intent);

			if (!busy) {
				// The first queued download that is neither failed, paused nor the task just
				// handled is started.
				List<TransferTask> list = TransferDbHelper.getInstance(context).queryTasks(true, false);
				if (list != null) {
					for (TransferTask t : list) {
						if (t.hasError || t.isPause || TextUtils.equals(task.taskId, t.taskId))
							continue;
						Logger.error("download-->", " next item " + t.taskId);
						TransferDbHelper.getInstance(context).startTask(t);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		// Setting cancelled makes DownloadThread stop before its next block.
		cancelled = true;
		instance = null;
		notificationManager.cancel(0);
		super.onDestroy();
		Logger.error("download-->", "download service destroy");
	}
}
