/*
 * Validates the bind-email form on each click and calls requestBindEmail only for an address that
 * is non-empty and passes isValidEmail.
 */
package com.nornezo.wasudisk.act;

import android.view.View;
import android.widget.Toast;

import com.nornezo.wasudisk.R;

final class BindEmailSubmitListener implements View.OnClickListener
{
	final BindEmailAct activity;
	
	BindEmailSubmitListener(BindEmailAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// readInput must run first so the checks below see the current email text and not an
		// earlier value.
		this.activity.readInput();
		
		if (this.activity.email == null || "".equals(this.activity.email))
		{
			Toast.makeText(this.activity, R.string.s_email_required, Toast.LENGTH_SHORT).show();
		}
		else if (!BindEmailAct.isValidEmail(this.activity.email))
		{
			Toast.makeText(this.activity, R.string.s_email_error, Toast.LENGTH_SHORT).show();
		}
		else
		{
			this.activity.requestBindEmail();
		}
	}
}
