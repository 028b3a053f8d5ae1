/*
 * Submits the bind-mobile form after readInput: a missing mobile or code shows the all-required
 * toast, a mobile failing isValidPhone shows the format toast, and only a passing pair reaches
 * requestBindMobile.
 */
package com.nornezo.wasudisk.act;

import android.view.View;
import android.widget.Toast;

import com.nornezo.wasudisk.R;

final class BindMobileSubmitListener implements View.OnClickListener
{
	final BindMobileAct activity;
	
	BindMobileSubmitListener(BindMobileAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		this.activity.readInput();
		
		// Emptiness is checked before format, so an empty code with a malformed number reports the
		// all-required message.
		if (this.activity.mobile == null || "".equals(this.activity.mobile) || this.activity.code == null || "".equals(this.activity.code))
		{
			this.activity.showToastRes(R.string.s_all_required, Toast.LENGTH_SHORT);
		}
		else if (!BindMobileAct.isValidPhone(this.activity.mobile))
		{
			this.activity.showToast("请输入正确的11位手机号码", Toast.LENGTH_SHORT);
		}
		else
		{
			this.activity.requestBindMobile();
		}
	}
}
