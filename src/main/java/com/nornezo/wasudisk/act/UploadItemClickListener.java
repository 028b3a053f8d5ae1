/*
 * Click handler for upload rows. It reads the TransferTask that UploadTaskAdapter set as the row's
 * tag, stores its id as the selected task, and opens the resume-or-pause and delete menu for it.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

import com.nornezo.wasudisk.transfer.TransferTask;

final class UploadItemClickListener implements View.OnClickListener {
	UploadItemClickListener(UploadTaskAdapter parent) {
		this.owner = parent;
	}

	final UploadTaskAdapter owner;

	@Override
	public final void onClick(View view) {
		TransferTask item = (TransferTask) view.getTag();
		owner.selectedTaskId = item.taskId;
		owner.showTaskMenu(item);
	}

}
