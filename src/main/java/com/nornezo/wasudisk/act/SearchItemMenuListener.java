/*
 * Runs the chosen menu action for one search entry: 0 opens, 1 downloads, 2 renames and 3 asks to
 * confirm a delete. Any other index does nothing.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

import com.cloud.response.FileEntry;

//菜单选项监听器
final class SearchItemMenuListener implements DialogInterface.OnClickListener {
	
	final SearchItemLongClickListener listener;
	private final FileEntry item;
	
	SearchItemMenuListener(SearchItemLongClickListener listener, FileEntry item) {
		this.listener = listener;
		this.item = item;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int menuIndex) {
		
		if (menuIndex == 0) {
			SearchFileAct.openFileViewer(listener.resultAdapter.activity, item);
		} else if (menuIndex == 1) {
			listener.resultAdapter.activity.downloadEntry(item);
		} else if (menuIndex == 2) {
			SearchFileAct.showRenameDialog(listener.resultAdapter.activity, item);
		} else if (menuIndex == 3) {
			SearchResultAdapter.confirmDelete(listener.resultAdapter, item);
		}
		// The menu closes after every choice; the rename and delete dialogs opened above are
		// separate dialogs.
		dialog.dismiss();
		
	}

}
