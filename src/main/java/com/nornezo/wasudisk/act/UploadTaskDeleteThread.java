/*
 * Worker for the delete menu item that halts a task and then removes it from the transfer
 * database, off the UI thread. If the task is the running one, it is stopped and the queue moves
 * on to the next upload; any other task is paused. Message 2 to refreshHandler then reloads the
 * list.
 */
package com.nornezo.wasudisk.act;

import android.os.Message;

import com.nornezo.wasudisk.transfer.TransferDbHelper;
import com.nornezo.wasudisk.transfer.TransferTask;

final class UploadTaskDeleteThread extends Thread {
	UploadTaskDeleteThread(UploadTaskMenuListener parent,
			TransferTask task) {
		this.owner = parent;
		this.task = task;
	}

	final UploadTaskMenuListener owner;
	private final TransferTask task;

	public final void run() {
		UploadAct.recordEvent("ean_del_upload_task", "");
		if (owner.owner.currentTask == null
				|| !owner.owner.currentTask.taskId.equals(task.taskId)) {
			TransferDbHelper.getInstance(owner.owner.activity).pauseTask(task);
		} else {
			TransferDbHelper.getInstance(owner.owner.activity).stopTask(task);
			TransferDbHelper.getInstance(owner.owner.activity)
					.startNextUpload();
		}

		// Deletion comes after the pause or stop, so the task is halted before its record is
		// removed.
		TransferDbHelper.getInstance(owner.owner.activity).deleteTask(
				task.taskId);
		Message msg = Message.obtain(owner.owner.refreshHandler, 2, null);
		owner.owner.refreshHandler.sendMessage(msg);
	}

}
