/*
 * Screen for choosing the download folder: DownloadDirAdapter lists directories starting at
 * StorageConfig.cacheDir, with buttons whose listeners save the choice, create a folder and go
 * back. onCreate wires the views, loads the first listing and gives each button a listener holding
 * this activity. Folder creation goes through showCreateDirDialog, whose confirm listener gets the
 * dialog view to read the typed name. formatSize is a standalone helper for size labels.
 */
package com.nornezo.wasudisk.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.StorageConfig;

import java.text.DecimalFormat;
import java.util.Timer;

public class SetDownloadDirAct extends Activity {

	// control -----------------------------------//
	private ListView fileListView;
	private Button saveButton, createButton, backButton;
	DownloadDirAdapter fileAdapter;
	TextView pathView;

	/**
	 * 格式化文件大小
	 */
	public static String formatSize(Long length) {

		// A null length is treated as 0, giving "0KB".
		if (length == null) {
			length = 0L;
		}
		DecimalFormat df = new DecimalFormat("###.##");
		float f;
		// Below 1 MiB the size is shown in KB with at most two decimals, e.g. 1536 → 1536/1024 =
		// 1.5 → "1.5KB". From 1 MiB up it is MB, e.g. 3145728 → "3MB". A 2 GiB length prints
		// "2048MB", since there is no larger unit.
		if (length < 1024 * 1024) {
			f = (float) length / (float) 1024;
			return df.format(new Float(f).doubleValue()) + "KB";
		} else {
			f = (float) length / (float) (1024 * 1024);
			return df.format(new Float(f).doubleValue()) + "MB";
		}

	}

	/**
	 * 弹出新建文件夹对话框
	 */
	static void showCreateDirDialog(SetDownloadDirAct act) {
		// Reuses the search dialog layout with the rename hint. The same view goes to
		// CreateFolderConfirmListener, so it can read the typed name when OK is pressed.
		View view = LayoutInflater.from(act).inflate(R.layout.search_dialog, null);
		((EditText) view.findViewById(R.id.searchText)).setHint(R.string.rename_hint);
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("新建文件夹").setView(view)
				.setPositiveButton("确定", new CreateFolderConfirmListener(act, view))
				.setNegativeButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = 800;
		params.height = 300;
		dialog.getWindow().setAttributes(params);
		// ShowKeyboardTask runs 100 ms later on the Timer's own thread, after the dialog is
		// already showing.
		new Timer().schedule(new ShowKeyboardTask(act), 100L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_download_dir_act);

		// ---------------------------------------//
		pathView = (TextView) findViewById(R.id.filelist_curpath);
		saveButton = (Button) findViewById(R.id.btn_upload);
		createButton = (Button) findViewById(R.id.btn_createN);
		backButton = (Button) findViewById(R.id.btn_back);
		// ---------------------------------------//
		fileAdapter = new DownloadDirAdapter(this);
		fileListView = (ListView) findViewById(R.id.fs_file_list);
		// The adapter is attached before loading, so the first listing fills the list. cacheDir
		// must already be set, as SplashAct.setupContent does.
		fileListView.setAdapter(fileAdapter);
		fileAdapter.loadDirectory(StorageConfig.cacheDir);
		// --------------------------------------//
		saveButton.setOnClickListener(new SaveDirClickListener(this));

		createButton.setOnClickListener(new CreateDirClickListener(this));

		backButton.setOnClickListener(new FinishClickListener(this));
		// -----------------------------------------//

	}

}
