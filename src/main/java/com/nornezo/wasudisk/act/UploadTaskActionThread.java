/*
 * Worker started by the first item of the upload task menu; it resumes or pauses a task in the
 * transfer database off the UI thread. Its choice follows the label built in showTaskMenu: a
 * paused or failed task is resumed, and any other task is paused. It then posts message 2 to the
 * adapter's refreshHandler so the list reloads on that handler's thread.
 */
package com.nornezo.wasudisk.act;

import android.os.Message;

import com.nornezo.wasudisk.transfer.TransferDbHelper;
import com.nornezo.wasudisk.transfer.TransferTask;
import com.nornezo.wasudisk.transfer.UploadService;

final class UploadTaskActionThread extends Thread {
	UploadTaskActionThread(UploadTaskMenuListener parent,
			TransferTask task) {
		this.owner = parent;
		this.task = task;
	}

	private final TransferTask task;
	final UploadTaskMenuListener owner;

	public final void run() {
		if (task.isPause.booleanValue() || task.hasError.booleanValue()) {
			// 继续
			UploadAct.recordEvent("ean_cont_upload_task", "");
			TransferDbHelper.getInstance(owner.owner.activity).resumeTask(
					task);
			// If the upload service is not running, the task is also started directly before the
			// queue is asked for the next upload.
			if (!UploadService.isRunning()) {
				TransferDbHelper.getInstance(owner.owner.activity).startTask(
						task);
			}
			TransferDbHelper.getInstance(owner.owner.activity)
					.startNextUpload();
		} else {
			// 暂停
			UploadAct.recordEvent("ean_stop_upload_task", "");
			// Only the task the adapter last received progress for is stopped, followed by
			// startNextUpload; any other task is only marked paused.
			if (owner.owner.currentTask == null
					|| !owner.owner.currentTask.taskId.equals(task.taskId)) {

				TransferDbHelper.getInstance(owner.owner.activity).pauseTask(
						task);
			} else {
				TransferDbHelper.getInstance(owner.owner.activity).stopTask(
						task);
				TransferDbHelper.getInstance(owner.owner.activity)
						.startNextUpload();
			}
		}

		Message msg = Message.obtain(owner.owner.refreshHandler, 2, null);
		owner.owner.refreshHandler.sendMessage(msg);
	}

}
