/*
 * Lists local files for picking, starting at the external storage root. onCreate builds the
 * screen, gives the start path to FsFileAdapter and attaches the confirm and cancel listeners.
 * formatFileSize turns a byte count into a KB or MB string.
 */
package com.nornezo.wasudisk.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nornezo.wasudisk.R;

import java.text.DecimalFormat;

public class FsFileListAct extends Activity {

	// 显示当前目录
	TextView currentPath;
	// 用于列显示文件
	private ListView fileList;
	// 取消按钮
	private Button backButton;
	// 确定按钮
	private Button uploadButton;
	// 文件列表适配器
	FsFileAdapter pathAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fs_filelist_act);

		// 组件初始化
		this.currentPath = (TextView) findViewById(R.id.filelist_curpath);
		this.uploadButton = (Button) findViewById(R.id.btn_upload);
		this.backButton = (Button) findViewById(R.id.btn_back);

		pathAdapter = new FsFileAdapter(this);
		fileList = (ListView) findViewById(R.id.fs_file_list);
		fileList.setAdapter(pathAdapter);
		// Browsing starts at the absolute path of the external storage root.
		pathAdapter.setPath(Environment.getExternalStorageDirectory()
				.getAbsolutePath());

		this.uploadButton.setOnClickListener(new ConfirmSelectListener(this));
		this.backButton.setOnClickListener(new CancelListener(this));
	}

	/**
	 * 转换文件大小
	 *
	 * @param size 字节数
	 */
	public static String formatFileSize(Long size) {
		// A null size is treated as 0.
		if (size == null)
			size = 0L;
		DecimalFormat df = new DecimalFormat("###.##");
		String fileSizeString;
		// Below 1024 * 1024 bytes the size is shown in KB, otherwise in MB. The "###.##" pattern
		// keeps at most two decimals and drops trailing zeros: 1536 gives "1.5KB" and 3145728
		// gives "3MB".
		if (size < 1024 * 1024) {
			float f = (float) size / (float) 1024;
			fileSizeString = df.format(new Float(f).doubleValue()) + "KB";
		} else {
			float f = (float) size / (float) (1024 * 1024);
			fileSizeString = df.format(new Float(f).doubleValue()) + "MB";
		}
		return fileSizeString;
	}

}
