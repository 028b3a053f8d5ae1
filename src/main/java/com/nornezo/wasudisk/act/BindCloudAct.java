/*
 * Collects a cloud account name and password and sends them as a bind-cloud request through a
 * fresh DiskApi, with this screen as listener, then reacts to the reply in onResponse. readInput
 * fills the name and password fields from the two edit boxes. requestBindCloud sends whatever
 * those fields hold, so input must be read before the request. A successful bind shows the
 * server's text, may open the TV bind dialog, and closes the screen.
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
import com.nornezo.wasudisk.R;

public class BindCloudAct extends BaseAct {

	EditText nameEdit;

	EditText pwdEdit;

	private Button bindButton;

	String name;

	String password;

	/**
	 * Set from the boolean extra "bindTV" in loadData, and false when the extra is absent; it only
	 * decides whether a successful bind also calls showBindTvDialog.
	 */
	private boolean fromTV;

	/**
	 * Both values are trimmed, so input of only spaces becomes an empty string.
	 */
	void readInput() {
		name = nameEdit.getText().toString().trim();
		password = pwdEdit.getText().toString().trim();
	}

	void requestBindCloud() {
		recordEvent("ean_wsuser_bind", "");
		DiskService service = new DiskApi();
		service.addListener(this);
		service.bindCloud(name, password);
	}
	
	@Override
	protected final BaseAct obtainActInstance() {
		return this;
	}

	@Override
	public final void onResponse(Property property, Command command) {
		super.onResponse(property, command);
		// When isFailed is true, only the message is toasted. The bind branch below is skipped and
		// the screen stays open.
		if (property.isFailed()) {
			showToast(property.getMessage(), Toast.LENGTH_LONG);
			return;
		}
		if (command == Command.bind_cloud) {
			String result = ((ResultValueResponse) property).getResult();
			showToast(result, Toast.LENGTH_LONG);
			if(fromTV){
				showBindTvDialog();
			}
			finish();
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
		setContentView(R.layout.bind_cloud_act);
	}

	@Override
	protected final void loadData() {
		bindButton = (Button) this.findViewById(R.id.bind_cloud_btn);

		nameEdit = (EditText) this.findViewById(R.id.cloud_name_et);
		pwdEdit = (EditText) this.findViewById(R.id.pwd_et);
		
		fromTV = getIntent().getBooleanExtra("bindTV", false);
	}

	@Override
	protected final void setupContent() {

	}

	@Override
	protected final void bindListeners() {
		bindButton.setOnClickListener(new BindCloudSubmitListener(this));
	}
}
