/*
 * Handles the confirm button of the new-folder dialog. It trims the typed name and refuses an
 * empty one with a hint. Otherwise it creates the folder under the path the picker shows, reloads
 * the listing and reports whether creation worked.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nornezo.wasudisk.R;

import java.io.File;

//新建文件夹的事件监听器
final class CreateFolderConfirmListener implements DialogInterface.OnClickListener {

	final SetDownloadDirAct activity;
	private final View view;
	
	CreateFolderConfirmListener(final SetDownloadDirAct activity, final View view) {

		this.activity = activity;
		this.view = view;
		
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		final String newFolderName = ((EditText) view.findViewById(R.id.searchText)).getText().toString().trim();
		if ("".equals(newFolderName)) {
			final Toast toast = Toast.makeText(activity.getApplicationContext(), R.string.rename_hint, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		// Plain joining, so pathView must end with a separator: "/sdcard/Download/" plus "a" gives
		// "/sdcard/Download/a".
		final String directoryPath = activity.pathView.getText().toString() + newFolderName;
		final File file = new File(directoryPath);
		boolean created = false;
		if (!file.exists()) {
			created = file.mkdir();
		}

		// Reloads the parent of the new path, which is the directory being shown, even when
		// creation failed.
		activity.fileAdapter.loadDirectory(file.getParent());

		// A name already there, or one the storage refuses, creates nothing and says so.
		final Toast toast = Toast.makeText(activity.getApplicationContext(), created ? "新建成功" : activity.getString(R.string.failed_tip), Toast.LENGTH_SHORT);
		toast.show();

	}

}
