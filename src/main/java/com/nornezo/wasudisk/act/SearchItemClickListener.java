/*
 * Opens the viewer for the tapped search result, using the FileEntry that the row carries as its
 * view tag.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

import com.cloud.response.FileEntry;

//选项单击事件监听器
final class SearchItemClickListener implements View.OnClickListener {

	final SearchResultAdapter resultAdapter;
	
	SearchItemClickListener(final SearchResultAdapter resultAdapter) {
		this.resultAdapter = resultAdapter;
	}
	
	@Override
	public final void onClick(final View view) {
		
		final FileEntry item = (FileEntry)view.getTag();
		SearchFileAct.openFileViewer(resultAdapter.activity, item);
		
	}

}
