/*
 * Resets a forgotten password using a code sent to a mobile number. The send-code, submit and
 * cancel buttons get their listeners in bindListeners. A sent code is confirmed with a toast, and
 * a successful reset shows the server's result and closes the screen, returning the number. Any
 * failure or error is shown as a toast.
 */
package com.nornezo.wasudisk.act;

import android.content.Intent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nornezo.wasudisk.R;
import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.cloud.response.IdMessage;
import com.cloud.response.ResetPwdMobileResponse;

public class FindPwdAct extends BaseAct {
	
	/**
	 * Trimmed input values, filled only by readInputs.
	 */
	String mobileText;
	String codeText;
	String pwdText;
	String pwdConfirmText;

	private Button cancelButton;
	EditText mobileInput;
	EditText codeInput;
	private Button getCodeButton;
	EditText pwdInput;
	EditText pwdConfirmInput;
	private Button sureButton;
	
	@Override
	protected final void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_pwd_act);
	}
	
	@Override
	protected final void loadData() {
		mobileInput = (EditText) findViewById(R.id.et_find_mobile);
		codeInput = (EditText) findViewById(R.id.et_find_code);
		pwdInput = (EditText) findViewById(R.id.et_find_pwd1);
		pwdConfirmInput = (EditText) findViewById(R.id.et_find_pwd2);
		getCodeButton= (Button) findViewById(R.id.btn_find_get_code);
		sureButton= (Button) findViewById(R.id.btn_find_sure);
		cancelButton= (Button) findViewById(R.id.btn_find_cancel);
		
	}
	
	@Override
	protected final void bindListeners() {
		cancelButton.setOnClickListener(new FindPwdCancelListener(this));
		getCodeButton.setOnClickListener(new SendCodeClickListener(this));
		sureButton.setOnClickListener(new SubmitClickListener(this));
	}
	
	@Override
	protected final void setupContent() {

	}
	
	@Override
	protected final BaseAct obtainActInstance() {
		return this;
	}
	
	@Override
	public final void onResponse(Property property, Command command) {
		super.onResponse(property, command);
		// A failure of any command is shown as a toast; among successes, only resetpwd_code and
		// resetpwd_mobile are acted on.
		if (!property.isFailed()) {
			if (command == Command.resetpwd_code) {
				this.showToast("验证码已发送,请注意查收",  Toast.LENGTH_LONG);
			} else if(command== Command.resetpwd_mobile){
				ResetPwdMobileResponse resetPwdMobileResponse=(ResetPwdMobileResponse) property;	
				this.showToast(resetPwdMobileResponse.result,  Toast.LENGTH_LONG);
				finishWithMobile();
			}
		} else {
			this.showToast(property.getMessage(),  Toast.LENGTH_LONG);
		}
	}
	
	@Override
	public final void onError(IdMessage msg, Command command) {
		super.onError(msg, command);	
		this.showToast(msg.getMessage(),  Toast.LENGTH_LONG);
	}
	
	/**
	 * 读取各输入框的内容
	 */
	final void readInputs() {
		// Each value is trimmed. passwordsMatch reads pwdText and pwdConfirmText from here, so
		// this must run before it.
		mobileText = mobileInput.getText().toString().trim();
		codeText = codeInput.getText().toString().trim();
		pwdText = pwdInput.getText().toString().trim();
		pwdConfirmText = pwdConfirmInput.getText().toString().trim();
	}
	
	/**
	 * 两次输入的密码是否一致
	 */
	final boolean passwordsMatch() {
		// Compares the trimmed values stored by readInputs. Before readInputs has run, pwdText is
		// null and this throws NullPointerException.
		return pwdText.equals(pwdConfirmText);
	}
	
	/**
	 * 长度是否在6到16之间
	 */
	static boolean isValidLength(String text) {
		// The bounds are inclusive: 6 or 16 characters pass, 5 or 17 fail, and null fails.
		return text != null && text.length() >= 6 && text.length() <= 16;
	}
	
	/**
	 * 完成退出
	 */
	final void finishWithMobile() {
		Intent resultIntent = new Intent();
		// The number is read from the input box again rather than from mobileText, and returned to
		// the caller under the "name" extra with RESULT_OK.
		resultIntent.putExtra("name", this.mobileInput.getText().toString().trim());
		setResult(RESULT_OK, resultIntent);
		finish();
	}
	
	
}
