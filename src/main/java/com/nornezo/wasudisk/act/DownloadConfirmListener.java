/*
 * Keeps the activity and file entry given at construction, so a later confirm click can pass that
 * entry to downloadFile; the button index is not checked.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

import com.cloud.response.FileEntry;

//下载确认操作的事件监听器
final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	
	final BaseAct activity;
	private final FileEntry item;
	
	DownloadConfirmListener(final BaseAct activity, final FileEntry item) {
		
	  this.activity = activity;
	  this.item = item;
	  	
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// Closes the confirmation first, then downloads using the static current activity.
		dialog.cancel();
		activity.downloadFile(BaseAct.currentAct, item);
	
	}

}
