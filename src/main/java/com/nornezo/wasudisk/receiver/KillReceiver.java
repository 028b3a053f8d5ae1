/*
 * Shuts the app down when its broadcast arrives. It clears both transfer notifications, stops the
 * download and upload services and finishes the activity passed to its constructor. Unless the
 * intent carries "finisheAll" as false, it also ends background processes and exits the VM. The
 * activity's notification manager is fetched once, at construction.
 */
package com.nornezo.wasudisk.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornezo.wasudisk.transfer.DownloadService;
import com.nornezo.wasudisk.transfer.UploadService;

import java.util.List;

public final class KillReceiver extends BroadcastReceiver {

	private Activity activity;
	private NotificationManager notificationManager;

	public KillReceiver(Activity activity) {
		this.activity = activity;
		this.notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 默认关闭整个程序
		boolean finishAll = intent.getBooleanExtra("finisheAll", true);
		// 取消通知
		notificationManager.cancel(1);
		// Ids 1 and 0 are the ids UploadService and DownloadService post their notices under.
		notificationManager.cancel(0);
		// stop all background service
		Intent downIntent = new Intent(activity, DownloadService.class);
		Intent upIntent = new Intent(activity, UploadService.class);
		try {
			// stopSelf on a live instance runs its onDestroy, which sets cancelled so the transfer
			// loop ends before its next block; exceptions here are dropped so stopService below
			// still runs.
			if (DownloadService.instance != null) {
				DownloadService.instance.stopSelf();
			}
			if (UploadService.instance != null) {
				UploadService.instance.stopSelf();
			}
		} catch (Exception e) {
		}
		activity.stopService(downIntent);
		activity.stopService(upIntent);
		// 关闭程序
		activity.finish();
		if (finishAll) {
			try {
				ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// kill all process
				List<ActivityManager.RunningAppProcessInfo> procList = activityMgr.getRunningAppProcesses();
				ActivityManager.RunningAppProcessInfo tempInfo = null;
				for (int i = 0; i < procList.size(); i++) {
					tempInfo = procList.get(i);
					activityMgr.killBackgroundProcesses(tempInfo.processName);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// 杀进程
			System.exit(0);
			System.exit(0);
		}
	}
}
