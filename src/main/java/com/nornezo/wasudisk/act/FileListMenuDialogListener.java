/*
 * Handles the file list's options menu: index 0 records an event and opens settings, index 1
 * records the exit event and shows the exit confirmation, and the dialog is dismissed for any
 * index.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class FileListMenuDialogListener implements DialogInterface.OnClickListener
{
	final FileListAct activity;
	
	FileListMenuDialogListener(FileListAct activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (which == 0)
		{
			FileListAct.recordEvent("ean_setting_panel", "");
			this.activity.openSettings();
		}
		else if (which == 1)
		{
			FileListAct.recordEvent("ean_exit_app", "");
			this.activity.showExitDialog();
		}

		dialog.dismiss();
	}
}
