/*
 * Validates the reset form in order (phone, code, matching passwords, password length) and stops
 * at the first failure with a long toast. Only when every check passes does it ask requestTask to
 * reset the password with the phone, new password and code.
 */
package com.nornezo.wasudisk.act;

import android.view.View;
import android.widget.Toast;

final class SubmitClickListener implements View.OnClickListener {
	//外部类实例
	final FindPwdAct activity;
	
	SubmitClickListener(FindPwdAct act){
		activity=act;
	}

	//提交处理事件
	@Override
	public final void onClick(View view) {
		//读取各输入框的内容
		activity.readInputs();
		
		//进行手机号的验证
		if(!FindPwdAct.isValidPhone(activity.mobileText)){
			activity.showToast("请输入正确的11位手机号码", Toast.LENGTH_LONG);
			return ;
		}
		
		//判断验证码是否为空
		if(activity.codeText==null || "".equals(activity.codeText)){
			activity.showToast("请输入验证码", Toast.LENGTH_LONG);
			return ;
		}
		
		//判断两次输入的密码是否一致
		if(!activity.passwordsMatch()){
			activity.showToast("两次输入密码不一致", Toast.LENGTH_LONG);
			return ;
		}
		
		//判断输入的密码是否长度满足要求
		if(!FindPwdAct.isValidLength(activity.pwdText)){
			activity.showToast("密码长度为6-16位", Toast.LENGTH_LONG);
			return ;
		}
		
		//进行密码重置
		activity.requestTask.resetPassword(activity.mobileText, activity.pwdText, activity.codeText);
		
	}

}
