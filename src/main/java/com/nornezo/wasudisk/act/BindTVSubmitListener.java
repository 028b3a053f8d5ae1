package com.nornezo.wasudisk.act;

import android.view.View;
import android.widget.Toast;

import com.nornezo.wasudisk.R;

/**
 * Submit handler for TV binding. It only calls requestBindTV when both the name and the password are
 * non-empty.
 */
final class BindTVSubmitListener implements View.OnClickListener
{
	final BindTVAct activity;
	
	BindTVSubmitListener(BindTVAct activity)
	{ 
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Runs first because the checks below read the name and password it sets.
		this.activity.readInput();

		if (this.activity.name == null || "".equals(this.activity.name) || this.activity.password == null || "".equals(this.activity.password))
		{
			Toast.makeText(this.activity, R.string.s_all_required, Toast.LENGTH_SHORT).show();
		}
		else
		{
			this.activity.requestBindTV();
		}
	}
}
