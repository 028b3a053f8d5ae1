/*
 * Starts the upload flow by passing the fixed key "showUploadAlert" to confirmUpload.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

final class FileListUploadClickListener implements View.OnClickListener
{
	final FileListAct activity;
	
	FileListUploadClickListener(FileListAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		this.activity.confirmUpload("showUploadAlert");
	}
}
