/*
 * Opens the thumbnail view: records an event, starts FileThumbAct with the current entity as the
 * "entity" extra and FLAG_ACTIVITY_CLEAR_TOP, then finishes this activity.
 */
package com.nornezo.wasudisk.act;

import android.content.Intent;
import android.view.View;

final class FileListThumbViewClickListener implements View.OnClickListener
{
	final FileListAct activity;
	
	FileListThumbViewClickListener(FileListAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		FileListAct.recordEvent("ean_thumb_view", "");
		Intent intent = new Intent(this.activity, FileThumbAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("entity", FileListAct.currentEntity);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
