/*
 * Decline-button handler of the update dialog: it cancels the dialog, which runs any cancel
 * listener, and then continues past the splash.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class UpdateDeclineListener implements DialogInterface.OnClickListener {
	final SplashAct activity;

	UpdateDeclineListener(SplashAct act) {
		this.activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		this.activity.navigateNext();
	}

}
