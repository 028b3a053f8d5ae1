/*
 * Shows a list of storage options and applies a newly chosen download directory.
 * StorageListAdapter fills the list and StorageOptionClickListener handles taps. A chosen
 * directory comes back through onActivityResult, is saved in DirCacheDatabase and copied into
 * StorageConfig.cacheDir, and then the list redraws.
 */
package com.nornezo.wasudisk.act;

import android.content.Intent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.database.DirCacheDatabase;
import com.nornezo.wasudisk.callback.StorageConfig;
import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.cloud.response.IdMessage;

public class LocalStorageAct extends BaseAct {
	
	private ListView storageList;
	
	StorageListAdapter storageAdapter;
	
	/**
	 * Created together with the activity, but attached to the list only in setupContent.
	 */
	AdapterView.OnItemClickListener itemClickListener = new StorageOptionClickListener(this);
	
	@Override
	protected final void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_storage_act);
	}
	
	@Override
	protected final void loadData() {
		storageList = (ListView) findViewById(R.id.storage_list);
	}
	
	@Override
	protected final void bindListeners() {
	}
	
	@Override
	protected final void setupContent() {
		
		storageAdapter = new StorageListAdapter(this);
		storageList.setAdapter(storageAdapter);
		
		storageList.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	protected final BaseAct obtainActInstance() {
		return this;
	}
	
	@Override
	public final void onResponse(Property property, Command command) {
		super.onResponse(property, command);
	}
	
	@Override
	public final void onError(IdMessage msg, Command command) {
		super.onError(msg, command);
		if (command == Command.uploadLog) {
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 with RESULT_OK is handled; a cancelled pick or any other request
		// leaves the settings unchanged.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			this.recordEvent("ean_change_download_path", "");
			String dirPath = data.getStringExtra("dirPath");
			DirCacheDatabase.getInstance(this).saveDirPath(dirPath);
			// The path is read back from the database after saving, so StorageConfig.cacheDir
			// holds what the database stores rather than the raw extra.
			StorageConfig.cacheDir = DirCacheDatabase.getInstance(this)
					.getDirPath();
			this.showToast("下载路径修改成功", Toast.LENGTH_LONG);
			// Redraws the list from the adapter after the path has changed.
			storageAdapter.notifyDataSetChanged();
		}
	}
}
