/*
 * Upload queue screen: a ListView backed by UploadTaskAdapter, plus an UploadReceiver that is
 * registered only while the screen is resumed. The adapter is held in a public static field, so
 * any class can reach it as UploadAct.uploadAdapter. Each resume logs a panel event, registers for
 * UPLOAD_RECEIVER broadcasts and reloads the tasks.
 */
package com.nornezo.wasudisk.act;

import android.content.IntentFilter;
import android.widget.ListView;

import com.cloud.response.IdMessage;
import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.receiver.UploadReceiver;

public class UploadAct extends BaseAct {

	// controls -----------------------------------------//
	private ListView uploadList;

	// models ----------------------------------------//
	public static UploadTaskAdapter uploadAdapter;
	private UploadReceiver uploadReceiver;

	@Override
	protected final BaseAct obtainActInstance() {
		
		return this;
	}

	@Override
	public final void onResponse(Property property, Command command) {

		super.onResponse(property, command);
	}

	@Override
	public final void onError(IdMessage idMessage, Command command) {

		super.onError(idMessage, command);

		if (command == Command.uploadLog) {

		}
	}

	@Override
	protected final void initViews() {

		setContentView(R.layout.upload_act);

	}

	@Override
	protected final void loadData() {

		uploadList = (ListView) findViewById(R.id.listView1);

	}

	@Override
	protected final void bindListeners() {

	}

	@Override
	protected final void setupContent() {

		uploadAdapter = new UploadTaskAdapter(this);
		uploadList.setAdapter(uploadAdapter);
		uploadReceiver = new UploadReceiver();

	}

	@Override
	protected void onPause() {

		super.onPause();
		// Pairs with the registration in onResume. The one receiver made in setupContent is reused
		// for every register and unregister.
		unregisterReceiver(uploadReceiver);
	}

	@Override
	protected void onResume() {

		super.onResume();
		recordEvent("ean_tras_upload_panel", "");
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.UPLOAD_RECEIVER");
		registerReceiver(uploadReceiver, filter);
		// Reloads on each resume, because no broadcast is received while the screen is paused.
		uploadAdapter.reloadTasks();

	}

}
