/*
 * Handles a choice in a download task's menu: it looks the task up by the adapter's
 * selectedTaskId, hands it to DownloadToggleThread for index 0 or DownloadDeleteThread for index
 * 1, and closes the dialog for any index.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

import com.nornezo.wasudisk.transfer.TransferDbHelper;
import com.nornezo.wasudisk.transfer.TransferTask;

final class DownloadItemMenuListener implements DialogInterface.OnClickListener
{
	final DownloadTaskAdapter adapter;
	
	DownloadItemMenuListener(DownloadTaskAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The database work then runs on a new thread rather than in this click callback.
		TransferTask task = TransferDbHelper.getInstance(this.adapter.activity).findTask(this.adapter.selectedTaskId, (Boolean)true);

		if (which == 0)
		{
			new DownloadToggleThread(this, task).start();
		}
		else if (which == 1)
		{
			new DownloadDeleteThread(this, task).start();
		}

		dialog.dismiss();
	}
}
