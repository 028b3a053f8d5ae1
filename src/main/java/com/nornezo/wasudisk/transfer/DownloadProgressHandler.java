/*
 * Turns DownloadService's progress messages into notice changes, on the thread that created the
 * service. A what of 1 carries the percent in arg1 and redraws the progress bar until 100. At 100
 * it calls endDownload with the task's number, id and URL, posts a tappable completion notice and
 * stops the service. A what of 0 or -1 only removes the notice, and only if the download stopped
 * short of 100.
 */
package com.nornezo.wasudisk.transfer;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.cloud.api.callback.DiskService;
import com.cloud.response.DiskApi;
import com.cloud.response.DownloadTaskResponse;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.act.DULadMgrActivity;

final class DownloadProgressHandler extends Handler {
	final DownloadService service;

	DownloadProgressHandler(DownloadService downloadService) {
		this.service = downloadService;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case -1:
		case 0:
			if (message.arg1 < 100) {
				this.service.notificationManager.cancel(0);
			}
			break;
		case 1:
			int progress = message.arg1;
			if (progress < 100) {
				RemoteViews remoteViews = this.service.notification.contentView;
				remoteViews.setTextViewText(R.id.rate, "1个文件正在下载");
				remoteViews.setProgressBar(R.id.progress, 100, progress, false);
			} else {
				// At 100 the custom view is dropped and the ongoing flag replaced, so the finished
				// notice can be swiped away.
				this.service.notification.flags = Notification.FLAG_AUTO_CANCEL;
				this.service.notification.contentView = null;
				DiskService api = new DiskApi();
				DownloadTaskResponse response2 = new DownloadTaskResponse();
				response2.setTaskNo(this.service.task.taskNo);
				response2.setTaskId(this.service.task.taskId);
				response2.setTransferUrl(this.service.task.transferUrl);
				api.endDownload(response2);
				Intent notificationIntent = new Intent(this.service.context, DULadMgrActivity.class);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notificationIntent.putExtra("completed", "yes");
				// Tapping the completion notice opens DULadMgrActivity with "completed" set to
				// "yes", clearing any activities above it.
				PendingIntent contentIntent = PendingIntent
						.getActivity(this.service.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				this.service.notification = new Notification.Builder(this.service.context).setSmallIcon(R.drawable.c_top_tubiao).setAutoCancel(true).setContentTitle("下载完成").setContentText("文件已下载完毕").setContentIntent(contentIntent).build();
			}
			// Id 0 matches the id the service posted under, so this replaces that notice rather
			// than adding one.
			this.service.notificationManager.notify(0, this.service.notification);
			if (progress >= 100) {
				this.service.stopSelf();
			}
			break;
		default:
			break;
		}
	}
}
