/*
 * Hosts the transfer manager as three tabs, for download, upload and finished tasks, each running
 * its own activity inside the TabHost. onCreate sets the layout, starts a background thread only
 * on Wi-Fi, wires the clear button and shows the cache path. It then builds the tabs and picks the
 * first visible one from the "completed" extra or, without that extra, from whichever task lists
 * are not empty. The static instance refers to the live screen from onCreate until onDestroy.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.http.HttpTask;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.StorageConfig;
import com.nornezo.wasudisk.transfer.TransferDbHelper;

import java.util.List;

/**
 * 上传下载管理
 * 
 */
public class DULadMgrActivity extends TabActivity {
	public TabHost tabHost;
	static DULadMgrActivity instance = null;
	protected TextView localPathText;
	protected ImageButton clearButton;

	private void addTab(Intent intent, String tabName) {
		View label = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tabs_bg, null);
		TextView title = (TextView) label.findViewById(R.id.tabsText);
		title.setText(tabName);
		TabHost.TabSpec spec = tabHost.newTabSpec(tabName).setIndicator(label).setContent(intent);
		// A tab that fails to add is only logged; that shifts the positions of later tabs and
		// changes which tab the indices passed to setCurrentTab select.
		try {
			tabHost.addTab(spec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showClearDialog() {
		String[] items = { getString(R.string.m_clear), getString(R.string.m_close) };
		new AlertDialog.Builder(this).setTitle(getString(R.string.m_clear)).setItems(items, new DULadMgrClearDialogListener(this))
				.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_upload_manager_act);
		instance = this;

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_1);
		Boolean isWifi = HttpTask.isWifi(this);
		if (isWifi) {
			new DULadMgrStartThread(this).start();
		}

		clearButton = (ImageButton) findViewById(R.id.btn_trans_clear);
		clearButton.setOnClickListener(new DULadMgrClearClickListener(this));

		localPathText = (TextView) this.findViewById(R.id.local_path);
		// Every "/mnt" in the path is dropped, so "/mnt/sdcard/cache" is shown as "/sdcard/cache".
		localPathText.setText(StorageConfig.cacheDir.replace("/mnt", ""));

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		Intent iDownload = new Intent().setClass(this, DownloadAct.class);
		addTab(iDownload, "下载");

		Intent iUpload = new Intent().setClass(this, UploadAct.class);
		addTab(iUpload, "上传");

		Intent iFinish = new Intent().setClass(this, FinishedAct.class);
		addTab(iFinish, "已完成");

		String completed = (String) getIntent().getSerializableExtra("completed");
		if (completed == null) {// 传入的参数为空时，有下载任务是显示下载页面，没有下载任务显示上传页面，两者都没有显示下载页面
			List downloadTaskList = TransferDbHelper.getInstance(
					DULadMgrActivity.this).queryTasks(true, false);
			List uploadTaskList = TransferDbHelper.getInstance(DULadMgrActivity.this).queryTasks(false, false);
			if (downloadTaskList != null && downloadTaskList.size() > 0) {
				tabHost.setCurrentTab(0);
			} else {
				// With no tasks of either kind no tab is set, and the first added tab, download,
				// stays selected.
				if (uploadTaskList != null && uploadTaskList.size() > 0) {
					tabHost.setCurrentTab(1);
				}
			}
		} else if (completed.equals("yes")) {
			tabHost.setCurrentTab(2);
		} else if (completed.equals("up")) {
			tabHost.setCurrentTab(1);
		} else {
			// Any other non-null value, including an empty string, selects the download tab.
			tabHost.setCurrentTab(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

}
