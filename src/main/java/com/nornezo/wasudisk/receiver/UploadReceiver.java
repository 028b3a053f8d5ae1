/*
 * Keeps the upload list in step with each progress broadcast while UploadAct's adapter exists: a
 * finished task makes the adapter reload its tasks, and any other task has its progress set to the
 * broadcast percent, which defaults to 0.
 */
package com.nornezo.wasudisk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornezo.wasudisk.act.UploadAct;
import com.nornezo.wasudisk.transfer.TransferTask;

public class UploadReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		TransferTask task = (TransferTask) intent.getSerializableExtra("task");
		int progress = intent.getIntExtra("percent", 0);
		if (UploadAct.uploadAdapter != null) {
			if (task.isFinished) {
				UploadAct.uploadAdapter.reloadTasks();
			} else {
				UploadAct.uploadAdapter.updateProgress(task, progress);
			}
		}
	}
}
