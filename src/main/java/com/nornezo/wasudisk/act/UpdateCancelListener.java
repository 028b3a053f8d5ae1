/*
 * Runs when the update dialog is cancelled. It calls SplashAct.markUpdateCancelled and shows a
 * toast, then continues past the splash unless the update type is MustUpdate, in which case the
 * user stays on the splash screen.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cloud.response.UpdateType;

final class UpdateCancelListener implements DialogInterface.OnCancelListener {
	final SplashAct activity;

	UpdateCancelListener(SplashAct act) {
		this.activity = act;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		SplashAct.markUpdateCancelled(activity);
		Toast.makeText(activity, "用户取消了升级", Toast.LENGTH_LONG).show();
		if (SplashAct.updateInfo.getUpdateType() != UpdateType.MustUpdate) {
			this.activity.navigateNext();
		}

	}

}
