/*
 * Dialog click handler whose body is empty, for a button that needs no action of its own.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class FileListNoopDialogListener implements DialogInterface.OnClickListener
{
	final FileListAct activity;
	
	FileListNoopDialogListener(FileListAct activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{	
	}
}
