package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Retries loading the file list.
 */
final class FileListReloadClickListener implements View.OnClickListener
{
	final FileListAct activity;
	
	FileListReloadClickListener(FileListAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{	
		// Checks the network state and updates the offline bar before the refresh starts.
		this.activity.checkNetworkState();
		this.activity.updateOfflineBar();
		this.activity.fileAdapter.openItem(FileListAct.currentEntity);
	}
}
