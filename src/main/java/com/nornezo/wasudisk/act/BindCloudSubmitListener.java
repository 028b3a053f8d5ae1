package com.nornezo.wasudisk.act;

import android.view.View;
import android.widget.Toast;

import com.nornezo.wasudisk.R;

/**
 * Submit handler for cloud binding. It only calls requestBindCloud when both the name and the password
 * are non-empty.
 */
final class BindCloudSubmitListener implements View.OnClickListener
{
	final BindCloudAct activity;
	
	BindCloudSubmitListener(BindCloudAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Runs first because the name and password checks below read the fields it sets.
		this.activity.readInput();
		
		if (this.activity.name == null || "".equals(this.activity.name) || this.activity.password == null || "".equals(this.activity.password))
		{
			Toast.makeText(this.activity, R.string.s_all_required, Toast.LENGTH_SHORT).show();
		}
		else
		{
			this.activity.requestBindCloud();
		}
	}
}
