/*
 * Handles the upload task menu built by showTaskMenu. It looks up the selected task by id again,
 * then starts the action thread for item 0 or the delete thread for item 1.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

import com.nornezo.wasudisk.transfer.TransferDbHelper;
import com.nornezo.wasudisk.transfer.TransferTask;

final class UploadTaskMenuListener implements DialogInterface.OnClickListener {
	UploadTaskMenuListener(UploadTaskAdapter parent) {
		this.owner = parent;
	}

	final UploadTaskAdapter owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TransferDbHelper db = TransferDbHelper.getInstance(owner.activity);
		TransferTask task = db.findTask(owner.selectedTaskId,
				Boolean.valueOf(false));
		if (which == 0) {
			new UploadTaskActionThread(this, task).start();
		} else if (which == 1) {

			// 删除
			new UploadTaskDeleteThread(this, task).start();
		}
		// This reload can run before the worker thread has changed the database; the worker's own
		// message to refreshHandler reloads the list again once it finishes.
		owner.reloadTasks();
		dialog.dismiss();
	}

}
