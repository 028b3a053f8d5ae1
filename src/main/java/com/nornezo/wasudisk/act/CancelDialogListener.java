/*
 * Cancels the dialog whose button was pressed, whatever button index arrives in which.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

//取消对话框的事件监听器
final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final SearchResultAdapter adapter;
	
	CancelDialogListener(final SearchResultAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		
		dialog.cancel();
		
	}

	
}
