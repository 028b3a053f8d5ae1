/*
 * Handles taps in the file-picker list. The first entry moves up a level, directories open, and a
 * file goes back to the caller as the "file" extra with RESULT_OK before the picker closes.
 */
package com.nornezo.wasudisk.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;

//文件选择事件的监听器
final class FileSelectListener implements View.OnClickListener {

	final DownloadDirAdapter fileAdapter;
	
	FileSelectListener(DownloadDirAdapter adapter) {
		
		this.fileAdapter = adapter;
		
	}
	
	@Override
	public final void onClick(final View view) {

		final File file = (File) view.getTag();

		// Index 0 is the up entry, which loads its parent, except at the external storage root,
		// where only a toast is shown.
		if (fileAdapter.files.indexOf(file) == 0) {

			if (file.getAbsolutePath().equals(Environment.getExternalStorageDirectory().toString())) {

				final Toast toast = Toast.makeText(fileAdapter.activity, "已到最上级目录", Toast.LENGTH_SHORT);
				toast.show();

			} else if (file.getParent() != null) {

				final String directory = file.getParent();
				fileAdapter.loadDirectory(directory);

			}

		} else if (file.isDirectory()) {

			// 加载目录下的文件的函数
			fileAdapter.loadDirectory(file.getPath());

		} else {

			final Intent intent = new Intent();
			intent.putExtra("file", file);
			fileAdapter.activity.setResult(Activity.RESULT_OK, intent);
			fileAdapter.activity.finish();

		}
		
		
	}

}
