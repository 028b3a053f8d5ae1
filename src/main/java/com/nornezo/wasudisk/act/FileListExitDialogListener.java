/*
 * Confirms app exit: records the event, broadcasts an Intent with the action "kill", then ends the
 * process with System.exit(0).
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.content.Intent;

final class FileListExitDialogListener implements DialogInterface.OnClickListener
{
	final FileListAct activity;
	
	FileListExitDialogListener(FileListAct activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		FileListAct.recordEvent("ean_exit_app", "");
		Intent intent = new Intent("kill");
		this.activity.sendBroadcast(intent);
		System.exit(0);
	}
}
