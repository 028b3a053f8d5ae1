/*
 * Moves through folders in the directory picker. Tapping the first entry loads its parent unless
 * it is the external storage root. Tapping a directory opens it. Tapping a plain file does
 * nothing, since this listener returns no result.
 */
package com.nornezo.wasudisk.act;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;

//文件夹导航事件监听器
final class FolderNavigateListener implements View.OnClickListener {

	final DownloadDirAdapter fileAdapter;
	
	FolderNavigateListener(DownloadDirAdapter adapter) {
		this.fileAdapter = adapter;
	}

	@Override
	public final void onClick(final View view) {
		
		final File file = (File) view.getTag();
		if (fileAdapter.files.indexOf(file) == 0) {

			if (file.getAbsolutePath().equals(Environment.getExternalStorageDirectory().toString())) {

				final Toast toast = Toast.makeText(fileAdapter.activity, "已到最上级目录", Toast.LENGTH_SHORT);
				toast.show();

			} else if (file.getParent() != null) {

				final String directory = file.getParent();
				fileAdapter.loadDirectory(directory);

			}

		} else if (file.isDirectory()) {

			// 加载目录的函数
			fileAdapter.loadDirectory(file.getPath());

		}
	
	}

}
