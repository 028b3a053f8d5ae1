package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final BaseAct activity;

	DismissDialogListener(BaseAct act2) {
		this.activity = act2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
