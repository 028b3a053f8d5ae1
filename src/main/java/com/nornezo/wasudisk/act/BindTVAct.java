/*
 * Binds a TV account by name and password, then refreshes the signed-in user's details. A
 * successful bind_tv reply triggers a user info request. If that reply carries an hsOpenId, its
 * values are copied into both the UserSession singleton and the stored account record. The screen
 * closes whether or not anything was copied. readInput must run before requestBindTV, which sends
 * the name and password fields.
 */
package com.nornezo.wasudisk.act;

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
import com.cloud.response.UserDetail;
import com.app.util.UserSession;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.database.AccountDatabase;
import com.nornezo.wasudisk.database.AccountInfo;

public class BindTVAct extends BaseAct {

	EditText nameEdit;

	EditText pwdEdit;

	private Button bindButton;

	String name;

	String password;

	void readInput() {
		name = nameEdit.getText().toString().trim();
		password = pwdEdit.getText().toString().trim();
	}

	void requestBindTV() {
		DiskService service = new DiskApi();
		service.addListener(this);
		service.bindTV(name, password);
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
		if (command == Command.bind_tv) {
			String message = ((ResultValueResponse) property).getResult();
			showToast(message, Toast.LENGTH_LONG);
			DiskService api = new DiskApi();
			api.addListener(this);
			// This listener receives the second reply as Command.userInfo_wasu, which the branch
			// below handles.
			api.obtainUserInfo();
		} else if (command == Command.userInfo_wasu) {
			UserDetail detail = (UserDetail) property;
			// A null hsOpenId leaves the session and the stored account unchanged; otherwise the
			// same four values go to the session first and are then saved to the account loaded
			// from the database, so both hold the same data.
			if(detail.hsOpenId != null){
				UserSession.getInstance().mobile = detail.mobile;
				UserSession.getInstance().hsLoginName = detail.hsLoginName;
				UserSession.getInstance().email = detail.email;
				UserSession.getInstance().hsOpenId = detail.hsOpenId;
				
				AccountInfo account = AccountDatabase.getInstance(this).loadAccount();
				AccountDatabase database = AccountDatabase.getInstance(this);
				account.mobile = detail.mobile;
				account.hsLoginName = detail.hsLoginName;
				account.email = detail.email;
				account.hsOpenId = detail.hsOpenId;
				database.saveAccount(account);
			}
			finish();
		}
		
	}

	
	@Override
	public final void onError(IdMessage idMessage, Command command) {
		// Unlike the other bind screens, no command is exempt: every error, including one from the
		// user info request, shows the network error toast.
		super.onError(idMessage, command);
		Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected final void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_tv_act);
	}

	@Override
	protected final void loadData() {
		bindButton = (Button) this.findViewById(R.id.bind_cloud_btn);

		nameEdit = (EditText) this.findViewById(R.id.cloud_name_et);
		pwdEdit = (EditText) this.findViewById(R.id.pwd_et);
		
		needsReload = true;
	}

	@Override
	protected final void setupContent() {

	}

	@Override
	protected final void bindListeners() {
		bindButton.setOnClickListener(new BindTVSubmitListener(this));
	}
}
