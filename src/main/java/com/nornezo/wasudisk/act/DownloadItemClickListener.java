/*
 * Stores the tapped row's task id on the adapter, then opens that task's menu, so the menu handler
 * can look the task up again by id.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

import com.nornezo.wasudisk.transfer.TransferTask;

final class DownloadItemClickListener implements View.OnClickListener
{
	final DownloadTaskAdapter adapter;
	
	DownloadItemClickListener(DownloadTaskAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view)
	{
		TransferTask task = (TransferTask)view.getTag();
		this.adapter.selectedTaskId = task.taskId;
		this.adapter.showTaskMenu(task);
	}
}
