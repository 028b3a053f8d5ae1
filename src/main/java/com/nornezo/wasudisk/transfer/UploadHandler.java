/*
 * Turns upload progress messages into the status-bar notice with id 1, using the notification,
 * manager, task and context held by UploadService. Code 1 with arg1 below 100 redraws the progress
 * text and the bar at arg1 out of 100. With arg1 of 100 or more, it reports the end of the upload
 * through DiskApi.endUpload, swaps in a tappable completion notice that opens DULadMgrActivity
 * with completed=yes, and stops the service. Codes 0 and -1 with arg1 below 100 cancel the notice;
 * other codes are ignored.
 */
package com.nornezo.wasudisk.transfer;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.cloud.response.DiskApi;
import com.cloud.response.TaskResponse;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.act.DULadMgrActivity;

final class UploadHandler extends Handler {
	final UploadService service;

	UploadHandler(UploadService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what){
		case 0:
		case -1:
			if (msg.arg1 <100)
				service.notificationManager.cancel(1);
			break;
		case 1:
			boolean flag;
			if (msg.arg1 < 100)
				flag = true;
			else
				flag = false;
			if (flag) {
					RemoteViews remoteviews = service.notification.contentView;
					remoteviews.setTextViewText(R.id.rate, (new StringBuilder(
							"1个文件正在上传")).toString());
					remoteviews.setProgressBar(R.id.progress, 100, msg.arg1,
							false);
				}
			else {
				// FLAG_AUTO_CANCEL lets the notice clear itself when tapped. The completion report is sent
				// before the notice is built.
				service.notification.flags = Notification.FLAG_AUTO_CANCEL;
				service.notification.contentView = null;
				// Only taskNo, tid and transferUrl are copied from the service's task into the
				// end-of-upload request.
				TaskResponse taskresponse = new TaskResponse();
				taskresponse.setTaskNo(service.task.taskNo);
				taskresponse.setTid(service.task.taskId);
				taskresponse.setTransferUrl(service.task.transferUrl);
				(new DiskApi()).endUpload(taskresponse);
				Intent intent = new Intent(service.context , DULadMgrActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("completed", "yes");
				// FLAG_UPDATE_CURRENT makes a repeated notice update the extras of an existing pending
				// intent.
				PendingIntent pendingintent = PendingIntent.getActivity( service.context,0, intent,
										PendingIntent.FLAG_UPDATE_CURRENT);
				service.notification = new Notification.Builder(service.context).setSmallIcon(R.drawable.c_top_tubiao).setAutoCancel(true).setContentTitle("上传完成").setContentText("文件已上传完毕").setContentIntent(pendingintent).build();
			}
			service.notificationManager.notify(1, service.notification);
			// flag is worked out again from arg1; at 100 or more the service stops itself after
			// the notice is posted.
			if (msg.arg1 < 100)
				flag = true;
			else
				flag = false;
			if(!flag)
				service.stopSelf();
			break;
		default:
			break;
		}
		
	}
}
