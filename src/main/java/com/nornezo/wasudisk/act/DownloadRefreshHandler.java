/*
 * Reloads the download list whenever any message arrives, so worker threads can trigger
 * refreshTasks on this handler's thread.
 */
package com.nornezo.wasudisk.act;

import android.os.Handler;
import android.os.Message;

final class DownloadRefreshHandler extends Handler
{
	final DownloadTaskAdapter adapter;
	
	DownloadRefreshHandler(DownloadTaskAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(Message message)
	{
		this.adapter.refreshTasks();
	}
}
