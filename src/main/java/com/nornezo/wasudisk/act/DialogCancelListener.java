/*
 * Dialog button handler that reloads the directory listing of BaseAct.currentAct, then cancels the
 * dialog.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final BaseAct activity;

	DialogCancelListener(BaseAct act) {
		super();
		this.activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		BaseAct.currentAct.reloadCurrentDir();
		dialog.cancel();

	}
}
