/*
 * Reads an email address and sends it as a bind-email request. On success it tells the user an
 * activation mail was sent, then returns to the settings screen. readInput stores the trimmed
 * address that requestBindEmail sends, and isValidEmail is a static pattern check. The back key is
 * redirected so that leaving by it always goes through returnToSettings.
 */
package com.nornezo.wasudisk.act;

import android.content.Intent;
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
import com.nornezo.wasudisk.R;

import java.util.regex.Pattern;

public class BindEmailAct extends BaseAct {

	EditText emailEdit;

	private Button bindButton;

	String email;

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing SettingAct in the task to the front and closes
	 * the screens above it; finish ends this screen in either case.
	 */
	private void returnToSettings() {
		Intent intent = new Intent(this, SettingAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	void readInput() {
		email = emailEdit.getText().toString().trim();
	}

	void requestBindEmail() {
		recordEvent("ean_email_bind", "");
		DiskService service = new DiskApi();
		service.addListener(this);
		service.bindEmail(email);
	}

	static boolean isValidEmail(String text) {
		return Pattern.compile("^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$").matcher(text).matches();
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
		if (command == Command.bind_email) {
			showToast( "系统已经发送一封邮件至您的邮箱，请查收并激活绑定", Toast.LENGTH_LONG);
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
		setContentView(R.layout.bind_email_act);
	}

	@Override
	protected final void loadData() {
		bindButton = (Button) this.findViewById(R.id.bind_email_btn);

		emailEdit = (EditText) this.findViewById(R.id.email_et);
	}

	@Override
	protected final void setupContent() {

	}

	@Override
	protected final void bindListeners() {
		bindButton.setOnClickListener(new BindEmailSubmitListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 设置
			returnToSettings();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
