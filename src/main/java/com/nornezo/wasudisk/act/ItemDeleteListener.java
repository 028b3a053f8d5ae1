/*
 * Handles the confirm button of the delete prompt by passing the entry captured at construction to
 * the search activity's deleteEntry, whatever button index arrives.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

import com.cloud.response.FileEntry;

//删除选项的事件监听器
final class ItemDeleteListener implements DialogInterface.OnClickListener {
	
	final SearchResultAdapter adapter;
	private final FileEntry item;
	
	ItemDeleteListener(SearchResultAdapter adapter, FileEntry item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		adapter.activity.deleteEntry(item);
		
	}

}
