/*
 * Records the disk-files event, then moves the file list to the disk view through switchToDisk.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

final class FileListDiskClickListener implements View.OnClickListener
{
	final FileListAct activity;
	
	FileListDiskClickListener(FileListAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		FileListAct.recordEvent("ean_disk_files", "");
		this.activity.switchToDisk();
	}
}
