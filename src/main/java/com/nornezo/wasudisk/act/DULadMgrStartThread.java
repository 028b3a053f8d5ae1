/*
 * Thread that asks the shared TransferDbHelper to start the next queued download and then the next
 * upload. Callers must use start, not run, for the work to leave the calling thread.
 */
package com.nornezo.wasudisk.act;

import com.nornezo.wasudisk.transfer.TransferDbHelper;

/**
 * Starts the next queued download and upload off the UI thread.
 */
final class DULadMgrStartThread extends Thread
{
	final DULadMgrActivity activity;
	
	DULadMgrStartThread(DULadMgrActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		// Downloads are started before uploads.
		TransferDbHelper.getInstance(this.activity).startNextDownload();
		TransferDbHelper.getInstance(this.activity).startNextUpload();
	}
}
