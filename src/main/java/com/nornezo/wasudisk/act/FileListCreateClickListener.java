/*
 * View click handler that opens FileListAct's create menu on every click, ignoring which view was
 * tapped.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Opens the create menu from the primary button.
 */
final class FileListCreateClickListener implements View.OnClickListener
{
	final FileListAct activity;
	
	FileListCreateClickListener(FileListAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		this.activity.showCreateMenu();
	}
}
