/*
 * Uploads one task at a time, sending each block of the local file as the body of an HTTP PUT. A
 * task with a transfer URL gets an ongoing notice under id 1 and an UploadThread, and busy stays
 * set while it runs. startUpload runs the block loop and calls updateProgress after each block.
 * updateProgress forwards the percent to UploadHandler, saves it, broadcasts it within the app and
 * starts the next queued upload once busy is cleared.
 */
package com.nornezo.wasudisk.transfer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.cloud.api.callback.ResponseListener;
import com.cloud.response.IdMessage;
import com.cloud.response.TaskResponse;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.act.DULadMgrActivity;
import com.nornezo.wasudisk.callback.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Uploads one task at a time in blocks. A task without a transfer URL has its file info sent with
 * SendInfoThread instead, and onResponse handles the server's reply.
 */
public class UploadService extends Service implements ResponseListener {
	/**
	 * Holds the live service; it is set in onCreate and cleared in onDestroy, and isRunning and
	 * KillReceiver read it.
	 */
	public static UploadService instance = null;
	/**
	 * Allows one upload at a time. It is set when a start is accepted and cleared on finish, on a
	 * failed block, on a missing file and when the task goes to SendInfoThread.
	 */
	boolean busy = false;
	boolean cancelled;
	TransferTask task;
	Context context = this;
	NotificationManager notificationManager;
	Notification notification;

	private Handler handler = new UploadHandler(this);
	Handler infoHandler = new UploadInfoHandler(this);
	/**
	 * Being static, this handler is created once with the class and shared by every instance of
	 * the service.
	 */
	static Handler pendingUploadHandler = new PendingUploadHandler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.error("upload-->", "oncreate start ");
		super.onCreate();

		instance = this;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Logger.error("upload-->", "oncreate end ");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.error("upload-->", "handle start ");
		if (busy) {
			Logger.error("upload-->", " i am busy");
			Logger.error("upload-->", "handle end ");
			return START_NOT_STICKY;
		}
		String taskId = "";
		try {
			busy = true;
			taskId = intent.getStringExtra("id");
			task = TransferDbHelper.getInstance(context).findTaskWithBlocks(taskId, false);

			// With an empty or null transferUrl no blocks are sent here, and busy is freed at
			// once, so the info thread's work does not hold off other starts.
			if (TextUtils.isEmpty(task.transferUrl)) {
				String filePath = task.filePath;
				File file = new File(filePath);
				String pid = task.parentId;
				new SendInfoThread(this, pid, file, taskId).start();
				busy = false;
				Logger.error("upload-->", "handle end ");
				return START_NOT_STICKY;
			}
			

			long when = System.currentTimeMillis();
			notification = new Notification.Builder(this).setSmallIcon(R.drawable.c_top_tubiao).setTicker("开始上传").setWhen(when).build();
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
			notification.contentView = remoteView;
			Intent notificationIntent = new Intent(this, DULadMgrActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.putExtra("completed", "up");
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			// Id 1 keeps this notice apart from the download notice under id 0; onDestroy and
			// KillReceiver cancel it by this id.
			notificationManager.notify(1, notification);
		} catch (Exception e) {
			e.printStackTrace();
			// Without its task or notice no upload runs, so busy is released for the next start.
			busy = false;
			return START_NOT_STICKY;
		}
		
		UploadThread uploadThread = new UploadThread(this);
		uploadThread.start();

		
		Logger.error("upload-->", "handle end ");
		return START_NOT_STICKY;
	}

	public static boolean isRunning() {
		if (instance == null)
			return false;
		else
			return instance.busy;
	}

	final void updateProgress(Boolean showTip) {
		// As on the download side, cancellation wins over error: what is 0 when cancelled, -1 when
		// failed and 1 while running.
		Message message = handler.obtainMessage();
		if (this.cancelled)
			message.what = 0;
		else if (this.task.hasError)
			message.what = -1;
		else
			message.what = 1;

		try {
			int size = task.blocks.size();
			// With 5 of 20 blocks sent the percent is 500 / 20 = 25. A task with no blocks throws
			// here, and the catch drops the whole update.
			int progress = task.curBlock * 100 / size;
			message.arg1 = progress;
			handler.sendMessage(message);

			// Only curBlock and hasError are copied onto the stored record, and the broadcast
			// carries that record.
			TransferTask qtask = TransferDbHelper.getInstance(context).findTask(task.taskId, task.isDown);
			if (qtask == null)
				return;

			qtask.curBlock = task.curBlock;
			qtask.hasError = task.hasError;
			if (progress >= 100) {// upload successful
				qtask.isFinished = true;
				// No media rescan is requested here, unlike on the download side.
				busy = false;
			}
			TransferDbHelper.getInstance(context).updateTask(qtask);

			Intent intent = new Intent();
			intent.setAction("android.intent.action.UPLOAD_RECEIVER");
			intent.setPackage(getPackageName());
			intent.putExtra("task", qtask);
			intent.putExtra("showTip", showTip);
			intent.putExtra("percent", progress);
			sendBroadcast(intent);

			// busy is also cleared when a block fails, so the next queued upload that is neither
			// failed, paused nor this task is started either way.
			if (!busy) {
				List<TransferTask> list = TransferDbHelper.getInstance(context).queryTasks(false, false);
				if (list != null) {
					Logger.error("download-->", list.size() + "");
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

	// uploads the remaining blocks of the current task one after another
	static void startUpload(UploadService service) {
		long startTime = System.currentTimeMillis();
		// Cleared at the start; onDestroy sets it, and the loop checks it before each block.
		service.cancelled = false;
		RandomAccessFile file = null;
		try {
			int blockIndex = service.task.curBlock;
			int blockCount = service.task.blocks.size();
			Logger.debug("blocksize", String.valueOf(blockCount));
			File localFile = new File(service.task.filePath);
			if (!localFile.exists()) {
				// A missing file marks the task failed, and hasError keeps the block loop below
				// from running.
				service.task.hasError = true;
				Logger.error("upload-->", "startupload file can not be found");
				file = null;
				// Reported and released as a failed block is, so the next upload can start.
				service.busy = false;
				service.updateProgress(false);
			} else {
				try {
					file = new RandomAccessFile(localFile, "r");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					file = null;
				}
			}
			HttpClient httpClient = new DefaultHttpClient();
			// The connection timeout is 5000 ms, a tenth of the download side's, and there is no
			// pause between blocks.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			Logger.error("upload-->", "startupload cacelled " + service.cancelled);
			long loopStartTime = System.currentTimeMillis();
			while (!service.cancelled && blockIndex < blockCount && !service.task.hasError) {
				long blockStartTime = System.currentTimeMillis();
				TransferBlock transferBlock = (TransferBlock) service.task.blocks.get(blockIndex);
				Logger.error("upload-->", "startupload cacelled " + service.cancelled);
				try {
					// For a block with startPos 2048 and size 1024, the buffer takes the 1024
					// bytes from offset 2048 and is sent as the body.
					byte[] buffer = new byte[transferBlock.size.intValue()];
					file.seek(transferBlock.startPos.longValue());
					file.read(buffer, 0, transferBlock.size.intValue());
					String url = service.task.transferUrl;
					HttpPut httpPut = new HttpPut(url);
					httpPut.setEntity(new ByteArrayEntity(buffer));
					httpPut.setHeader("method", "up");
					httpPut.setHeader("taskNo", service.task.taskNo);
					httpPut.setHeader("filerange", transferBlock.startPos + "-" + transferBlock.endPos);
					httpPut.setHeader("stid", service.task.taskId);
					Logger.debug("upload", transferBlock.startPos + "-" + transferBlock.endPos);
					long requestStartTime = System.currentTimeMillis();
					HttpResponse httpResponse = httpClient.execute(httpPut);
					// The reply is read to its end, which frees the client's one connection for the
					// next block.
					EntityUtils.consume(httpResponse.getEntity());
					// Only status 200 advances the block. Any other status, or any exception in
					// this try, marks the task failed and frees busy, so the loop ends after the
					// updateProgress below.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						blockIndex++;
						service.task.curBlock = blockIndex;
					} else {
						service.task.hasError = true;
						service.busy = false;
					}
					// Each block prints separate times for the request, the whole block and the
					// progress update.
					long requestEndTime = System.currentTimeMillis();
					System.out.println("执行时间=" + (requestEndTime - requestStartTime));
				} catch (Exception e) {
					e.printStackTrace();
					service.task.hasError = true;
					service.busy = false;
				}
				long blockEndTime = System.currentTimeMillis();
				System.out.println("上传时间=" + (blockEndTime - blockStartTime));
				long updateStartTime = System.currentTimeMillis();
				service.updateProgress(false);
				long updateEndTime = System.currentTimeMillis();
				System.out.println("更新时间=" + (updateEndTime - updateStartTime));
			}
			httpClient.getConnectionManager().shutdown();
			long loopEndTime = System.currentTimeMillis();
			System.out.println("totaltime01=" + (loopEndTime - loopStartTime));
			long endTime = System.currentTimeMillis();
			System.out.println("totaltime=" + (endTime - startTime));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file whether the loop ends normally, fails or is
			// cancelled.
			try {
				if (file != null) {
					file.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Setting cancelled ends the upload loop before its next block.
		cancelled = true;
		instance = null;
		notificationManager.cancel(1);
		super.onDestroy();
		Logger.error("upload-->", "upload service destroy");
	}

	@Override
	public final void onResponse(Property property, Command command) {
		// Failed replies only show their message; only uploadTask replies are processed further.
		if (property.isFailed())
			Toast.makeText(this, property.getMessage(), Toast.LENGTH_SHORT).show();
		else if (command == Command.uploadTask) {
			TaskResponse taskResponse = (TaskResponse) property;
			String value = (String) taskResponse.getValue();
			// The reply value is a comma-separated string whose third field is the task id.
			String[] fields = value.split(",");
			String taskId = fields[2];
			// If the server already has the file, the task is marked finished without sending
			// blocks and the next queued upload starts. The task is then broadcast with percent
			// 100.
			if (taskResponse.getFileExist()) {
				TransferTask task = TransferDbHelper.getInstance(context).finishTask(taskId);
				TransferDbHelper.getInstance(context).startNextUpload();

				Intent intent = new Intent();
				intent.setAction("android.intent.action.UPLOAD_RECEIVER");
				intent.setPackage(getPackageName());
				intent.putExtra("task", task);
				intent.putExtra("percent", 100);
				sendBroadcast(intent);
			} else {
				// Otherwise the local record is removed, and TaskSetupThread is given the reply
				// and its split fields.
				TransferDbHelper.getInstance(context).removeTask(taskId);
				new TaskSetupThread(this, taskResponse, fields).start();
			}
		}
	}

	@Override
	public final void onError(IdMessage result, Command command) {
		// Errors are shown as a short toast using the application context.
		Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
	}

}
