/*
 * Records the TV upload-tasks event, then calls openTvHistory on the activity.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

final class FileListUploadTvClickListener implements View.OnClickListener
{
	final FileListAct activity;
	
	FileListUploadTvClickListener(FileListAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		FileListAct.recordEvent("ean_upload_tv_tasks", "");
		this.activity.openTvHistory();
	}
}
