/*
 * Receiver bound to one BaseAct at construction. Every broadcast it gets, whatever the intent's
 * action, calls that activity's checkNetworkState.
 */
package com.nornezo.wasudisk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornezo.wasudisk.act.BaseAct;

/**
 * On each connectivity change the activity re-checks its network state.
 */
public final class NetWorkReceiver extends BroadcastReceiver {

	private BaseAct activity;

	public NetWorkReceiver(BaseAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.checkNetworkState();
	}
}
