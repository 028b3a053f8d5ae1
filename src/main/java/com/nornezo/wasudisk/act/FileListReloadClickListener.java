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
		// Checks the network state and sets up the progress dialog before the refresh starts.
		this.activity.checkNetworkState();
		this.activity.configProgressDialog();
		this.activity.fileAdapter.openItem(FileListAct.currentEntity);
	}
}
