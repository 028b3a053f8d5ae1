/*
 * Toggles a download task on a worker thread, then posts to the adapter's refresh handler. A
 * paused or failed task is resumed and the queue moved on; any other task is stopped or paused,
 * depending on whether it is the selected one. Each branch first records its own event.
 */
package com.nornezo.wasudisk.act;

import android.os.Message;

import com.nornezo.wasudisk.transfer.DownloadService;
import com.nornezo.wasudisk.transfer.TransferDbHelper;
import com.nornezo.wasudisk.transfer.TransferTask;

final class DownloadToggleThread extends Thread
{
	final DownloadItemMenuListener listener;
	private final TransferTask task;
	
	DownloadToggleThread(DownloadItemMenuListener listener, TransferTask task)
	{
		this.listener = listener;
		this.task = task;
	}
	
	@Override
	public final void run()
	{
		if (this.task.isPause || this.task.hasError)
		{
			DownloadAct.recordEvent("ean_cont_download_task", "");
			// The task is resumed in the database before anything is started.
			TransferDbHelper.getInstance(this.listener.adapter.activity).resumeTask(this.task);

			// startTask is called for this task only when DownloadService is not running;
			// startNextDownload follows in both cases.
			if (!DownloadService.isRunning())
			{
				TransferDbHelper.getInstance(this.listener.adapter.activity).startTask(this.task);
			}

			TransferDbHelper.getInstance(this.listener.adapter.activity).startNextDownload();
		}
		else
		{
			DownloadAct.recordEvent("ean_stop_download_task", "");
			
			// Only the task currently showing progress is stopped with stopTask, and the next
			// download then starts. Any other task is only marked paused with pauseTask.
			if (this.listener.adapter.selectedTask != null && this.listener.adapter.selectedTask.taskId.equals(this.task.taskId))
			{
				TransferDbHelper.getInstance(this.listener.adapter.activity).stopTask(this.task);
				TransferDbHelper.getInstance(this.listener.adapter.activity).startNextDownload();
			}
			else
			{
				TransferDbHelper.getInstance(this.listener.adapter.activity).pauseTask(this.task);
			}
		}
		
		// Posted after either branch, so the list reloads after a resume or a pause.
		this.listener.adapter.refreshHandler.sendMessage(Message.obtain(this.listener.adapter.refreshHandler, 2, (Object)null));
	}
}
