package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Records the event, then loads the TV file list.
 */
final class FileListTvClickListener implements View.OnClickListener
{
	final FileListAct activity;
	
	FileListTvClickListener(FileListAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		FileListAct.recordEvent("ean_tv_files", "");
		this.activity.loadTvFiles();
	}
}
