/*
 * View click handler that forwards every click, whatever the view, to the manager activity's
 * showClearDialog.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Opens the clear dialog from the manager screen.
 */
final class DULadMgrClearClickListener implements View.OnClickListener
{
	final DULadMgrActivity activity;
	
	DULadMgrClearClickListener(DULadMgrActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		this.activity.showClearDialog();
	}
}
