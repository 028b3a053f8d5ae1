/*
 * Handles the transfer manager's clear confirmation. For the tab on screen it removes task rows
 * through TransferDbHelper, stops the download or upload service where that tab has one, and
 * reloads the tab's list through its static adapter, then dismisses the dialog.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TabHost;

import com.nornezo.wasudisk.transfer.DownloadService;
import com.nornezo.wasudisk.transfer.TransferDbHelper;
import com.nornezo.wasudisk.transfer.UploadService;

/**
 * Confirms clearing the tasks of the currently shown tab. Tab 0 is downloads, tab 1 uploads, tab 2
 * finished.
 */
final class DULadMgrClearDialogListener implements DialogInterface.OnClickListener
{
	final DULadMgrActivity activity;
	
	DULadMgrClearDialogListener(DULadMgrActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Any value other than 1 clears the tasks. The dialog is dismissed either way.
		if (which != 1)
		{
			TabHost tabHost = this.activity.tabHost;
			
			// The three tab checks are separate ifs, but getCurrentTab returns one index, so at
			// most one branch runs.
			if (tabHost.getCurrentTab() == 0)
			{
				// Tasks are deleted before the service stops and the list refreshes, so the
				// refresh shows the emptied table.
				TransferDbHelper.getInstance(this.activity).deleteTasks(true, false);
				Intent service = new Intent(this.activity, DownloadService.class);
				this.activity.stopService(service);
				DownloadAct.adapter.refreshTasks();
			}
			
			if (tabHost.getCurrentTab() == 1)
			{
				// deleteTasks gets true for the download tab and false here for uploads; its
				// second argument is false in both.
				TransferDbHelper.getInstance(this.activity).deleteTasks(false, false);
				Intent service = new Intent(this.activity, UploadService.class);
				this.activity.stopService(service);
				UploadAct.uploadAdapter.reloadTasks();
			}
			
			if (tabHost.getCurrentTab() == 2)
			{
				// The finished tab has no service to stop, only rows to remove.
				TransferDbHelper.getInstance(this.activity).deleteFinishedTasks();
				FinishedAct.finishedAdapter.reload();
			}
		}
		
		dialog.dismiss();
	}
}
