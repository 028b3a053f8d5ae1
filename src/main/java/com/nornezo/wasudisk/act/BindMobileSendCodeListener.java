/*
 * Asks for a verification code on click: after readInput, a null or empty mobile and one failing
 * isValidPhone each get their own toast, and any other number goes to requestMobileCode.
 */
package com.nornezo.wasudisk.act;

import android.view.View;
import android.widget.Toast;

import com.nornezo.wasudisk.R;

final class BindMobileSendCodeListener implements View.OnClickListener
{
	final BindMobileAct activity;
	
	BindMobileSendCodeListener(BindMobileAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		this.activity.readInput();
		
		if (this.activity.mobile == null || "".equals(this.activity.mobile))
		{
			this.activity.showToastRes(R.string.s_mobile_required, Toast.LENGTH_SHORT);
		}
		else if (!BindMobileAct.isValidPhone(this.activity.mobile))
		{
			// This format error uses a literal string, where the empty case uses a string
			// resource.
			this.activity.showToast("请输入正确的11位手机号码", Toast.LENGTH_SHORT);
		}
		else
		{
			this.activity.requestMobileCode(this.activity.mobile);
		}
	}
}
