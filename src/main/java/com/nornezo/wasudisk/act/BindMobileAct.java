/*
 * Binds a mobile number in two steps: one request asks the server to send a code to the number,
 * and a second sends the number and the code together. Each request uses a fresh DiskApi with this
 * screen as listener, and onResponse tells the two replies apart by Command. A sent code only
 * shows the server's text and keeps the screen open. A successful bind shows the text and returns
 * to settings, as the back key also does.
 */
package com.nornezo.wasudisk.act;

import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Property;
import com.cloud.response.DiskApi;
import com.cloud.response.IdMessage;
import com.cloud.response.ResultValueResponse;
import com.nornezo.wasudisk.R;

public class BindMobileAct extends BaseAct {

	EditText mobileEdit;

	EditText codeEdit;

	private Button getCodeButton;

	private Button bindButton;

	String mobile;

	String code;

	private void returnToSettings() {
		Intent intent = new Intent(this, SettingAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	void readInput() {
		mobile = mobileEdit.getText().toString().trim();
		code = codeEdit.getText().toString().trim();
	}

	/**
	 * Takes the number as an argument rather than from the mobile field, so the caller chooses the
	 * value sent and readInput is not needed first.
	 */
	void requestMobileCode(String mobileNumber) {
		recordEvent("ean_mb_code", "");
		DiskService service = new DiskApi();
		service.addListener(this);
		service.sendMobileCode(mobileNumber);
	}

	/**
	 * Sends the mobile and code fields as readInput last set them; before any readInput both are
	 * still null.
	 */
	void requestBindMobile() {
		recordEvent("ean_mobile_bind", "");
		DiskService service = new DiskApi();
		service.addListener(this);
		service.bindMobile(mobile, code);
	}

	@Override
	protected final BaseAct obtainActInstance() {
		return this;
	}

	@Override
	public final void onResponse(Property property, Command command) {
		super.onResponse(property, command);
		if (property.isFailed()) {
			showToast(property.getMessage(), Toast.LENGTH_LONG);
			return;
		}
		if (command == Command.bind_mobile_code) {
			String message = ((ResultValueResponse) property).getResult();
			showToast(message, Toast.LENGTH_LONG);
		} else if (command == Command.bind_mobile) {
			String result = ((ResultValueResponse) property).getResult();
			showToast(result, Toast.LENGTH_LONG);
			returnToSettings();
		}
	}

	@Override
	public final void onError(IdMessage idMessage, Command command) {
		super.onError(idMessage, command);
		if (command == Command.uploadLog) {
			return;
		}
		Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected final void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_mobile_act);
	}

	@Override
	protected final void loadData() {
		getCodeButton = (Button) this.findViewById(R.id.btn_getcode);
		bindButton = (Button) this.findViewById(R.id.bind_mobile_btn);

		mobileEdit = (EditText) this.findViewById(R.id.mobile_et);
		codeEdit = (EditText) this.findViewById(R.id.code_et);
		// Both boxes use the number input class, which brings up a numeric keyboard for the phone
		// number and the code.
		mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	protected final void setupContent() {

	}

	@Override
	protected final void bindListeners() {
		getCodeButton.setOnClickListener(new BindMobileSendCodeListener(this));
		bindButton.setOnClickListener(new BindMobileSubmitListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling does not run and
		// returnToSettings alone handles the exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 设置
			returnToSettings();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
