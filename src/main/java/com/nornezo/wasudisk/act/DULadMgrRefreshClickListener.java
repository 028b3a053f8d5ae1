package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Opens the clear dialog from the manager screen.
 */
final class DULadMgrRefreshClickListener implements View.OnClickListener
{
	final DULadMgrActivity activity;
	
	DULadMgrRefreshClickListener(DULadMgrActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		this.activity.showClearDialog();
	}
}
