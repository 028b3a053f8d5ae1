/*
 * Reopens the current entity in the file adapter whenever any message arrives, so posting to it
 * refreshes the listing on the handler's thread.
 */
package com.nornezo.wasudisk.act;

import android.os.Handler;
import android.os.Message;

final class FileListRefreshHandler extends Handler
{
	final FileListAct activity;
	
	FileListRefreshHandler(FileListAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		this.activity.fileAdapter.openItem(FileListAct.currentEntity);
	}
}
