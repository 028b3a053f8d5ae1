/*
 * Dialog button handler that cancels the dialog it was clicked in; cancelling also runs that
 * dialog's cancel listener, if it has one.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final BaseAct activity;

	DismissDialogListener(BaseAct act) {
		this.activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
