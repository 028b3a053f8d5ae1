/*
 * Dialog button handler that closes its dialog and then asks the owning BaseAct to open cloud
 * binding, passing a flag fixed at construction.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class BindCloudClick implements DialogInterface.OnClickListener {
	final BaseAct activity;

	private final boolean bindTv;

	BindCloudClick(BaseAct act) {
		super();
		this.activity = act;
		// Always true, so every click calls openBindCloud(true).
		this.bindTv = true;

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes the dialog before openBindCloud runs.
		dialog.cancel();
		activity.openBindCloud(this.bindTv);

	}
}
