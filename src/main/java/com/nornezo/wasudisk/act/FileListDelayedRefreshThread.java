/*
 * The uploads check runs before the pause, so uploads queued during the two seconds do not stop
 * the refresh. Message 0 goes through the activity's handler, so the refresh runs on that
 * handler's thread.
 */
package com.nornezo.wasudisk.act;

/**
 * Refreshes the file list after 2 seconds unless uploads are pending.
 */
final class FileListDelayedRefreshThread extends Thread
{
	final FileListAct activity;
	
	FileListDelayedRefreshThread(FileListAct activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		try
		{
			// Pending uploads skip the refresh entirely.
			if (FileListAct.pendingUploadFiles != null && FileListAct.pendingUploadFiles.size() > 0)
			{
				return;
			}
			
			sleep(2000);
			this.activity.handler.sendEmptyMessage(0);
		}
		catch (InterruptedException e)
		{
			// An interrupt during the pause drops the refresh message.
			e.printStackTrace();
		}
	}
}
