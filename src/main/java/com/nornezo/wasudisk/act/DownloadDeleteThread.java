/*
 * Removes a download task on a worker thread. It stops or pauses the task through
 * TransferDbHelper, deletes the adapter's selected task id, then posts to the adapter's refresh
 * handler, which reloads the list on the handler's thread.
 */
package com.nornezo.wasudisk.act;

import android.os.Message;

import com.nornezo.wasudisk.transfer.TransferDbHelper;
import com.nornezo.wasudisk.transfer.TransferTask;

final class DownloadDeleteThread extends Thread
{
	final DownloadItemMenuListener listener;
	private final TransferTask task;
	
	DownloadDeleteThread(DownloadItemMenuListener listener, TransferTask task)
	{
		this.listener = listener;
		this.task = task;
	}
	
	@Override
	public final void run()
	{
		DownloadAct.recordEvent("ean_del_download_task", "");
		
		// The task currently showing progress is stopped and the queue moves on. Others are only
		// marked paused.
		if (this.listener.adapter.selectedTask != null && this.listener.adapter.selectedTask.taskId.equals(this.task.taskId))
		{
			TransferDbHelper.getInstance(this.listener.adapter.activity).stopTask(this.task);
			TransferDbHelper.getInstance(this.listener.adapter.activity).startNextDownload();
		}
		else
		{
			TransferDbHelper.getInstance(this.listener.adapter.activity).pauseTask(this.task);
		}
		
		// Deletes by selectedTaskId, the id DownloadItemClickListener stored when the menu opened
		// and the one DownloadItemMenuListener used to look up task.
		TransferDbHelper.getInstance(this.listener.adapter.activity).deleteTask(this.listener.adapter.selectedTaskId);
		// DownloadRefreshHandler ignores the what value 2; any message makes it call refreshTasks.
		this.listener.adapter.refreshHandler.sendMessage(Message.obtain(this.listener.adapter.refreshHandler, 2, (Object)null));
	}
}
