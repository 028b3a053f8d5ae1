/*
 * Back-button click handler that closes the TV history screen by finishing its WasuTVHistoryAct.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

final class HistoryBackClickListener implements View.OnClickListener {
	final WasuTVHistoryAct activity;

	HistoryBackClickListener(WasuTVHistoryAct parent) {
		this.activity = parent;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
