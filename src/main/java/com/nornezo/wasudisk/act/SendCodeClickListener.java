/*
 * Requests a password-reset code for the entered phone number once FindPwdAct accepts it as valid;
 * otherwise shows a long toast asking for an 11-digit number.
 */
package com.nornezo.wasudisk.act;

import android.view.View;
import android.widget.Toast;

final class SendCodeClickListener implements View.OnClickListener {
	//外部类实例
	final FindPwdAct activity;
	
	SendCodeClickListener(FindPwdAct act){
		activity=act;
	}

	//点击发送验证码
	@Override
	public final void onClick(View view) {
		
		//读取各输入框的内容
		activity.readInputs();
		
		//进行手机号的验证
		if(FindPwdAct.isValidPhone(activity.mobileText)){
			activity.requestTask.sendResetPasswordCode(activity.mobileText);
		}else{
			activity.showToast("请输入正确的11位手机号码", Toast.LENGTH_LONG);
		}
		
	}

}
