/*
 * Message handler for the splash screen's offline path: any message, whatever it holds, shows an
 * offline-login toast and moves on through navigateNext.
 */
package com.nornezo.wasudisk.act;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SplashOfflineHandler extends Handler {
	SplashOfflineHandler(SplashAct parent) {
		this.activity = parent;
	}

	final SplashAct activity;

	@Override
	public final void handleMessage(Message msg) {
		Toast.makeText(activity, "离线模式登录", Toast.LENGTH_SHORT).show();
		activity.navigateNext();
	}
}
