/*
 * Shows download tasks in a list and listens for download broadcasts while visible. The receiver
 * is created once in setupContent. It is registered for the action
 * "android.intent.action.DOWNLOAD_RECEIVER" in every onResume and unregistered in every onPause,
 * and each resume also refreshes the shared adapter. A downloadTask reply is stored as a download
 * and confirmed with a toast.
 */
package com.nornezo.wasudisk.act;

import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.Toast;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.cloud.response.IdMessage;
import com.cloud.response.DownloadTaskResponse;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.receiver.DownloadReceiver;
import com.nornezo.wasudisk.transfer.TransferDbHelper;

public class DownloadAct extends BaseAct {

	/**
	 * Static, so it outlives the screen and refers to the adapter of the last screen that ran
	 * setupContent.
	 */
	public static DownloadTaskAdapter adapter;

	private ListView listView;
	
	private DownloadReceiver receiver;
	
	@Override
	protected final BaseAct obtainActInstance() {
		return this;
	}

	@Override
	public final void onResponse(Property property, Command command) {
		super.onResponse(property, command);
		if (command == Command.downloadTask) {
			DownloadTaskResponse response = (DownloadTaskResponse) property;
			// The reply's value is taken as the file path, so it must be a String or the cast
			// fails.
			response.filePath = (String) response.getValue();
			TransferDbHelper.getInstance(this).addDownload(response);
			Toast.makeText(this, getString(R.string.m_download_add), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onError(IdMessage idMessage, Command command) {
		super.onError(idMessage, command);
		if (command == Command.uploadLog) {
			return;
		}
	}

	@Override
	protected final void initViews() {
		setContentView(R.layout.download_act);
	}

	@Override
	protected final void loadData() {
		listView = (ListView) this.findViewById(R.id.listView1);
	}

	@Override
	protected final void setupContent() {
		adapter = new DownloadTaskAdapter(this);
		listView.setAdapter(adapter);
		
		receiver = new DownloadReceiver();
	}

	@Override
	protected final void bindListeners() {

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with the registration in onResume, because unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onResume() {
		recordEvent("ean_tras_download_panel", "");
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.DOWNLOAD_RECEIVER");
		registerReceiver(receiver, filter);
		adapter.refreshTasks();
	}
}
