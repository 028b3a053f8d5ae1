/*
 * On a long press of a search result, shows a menu titled with the entry's name that offers open,
 * download, rename and delete. SearchItemMenuListener acts on the chosen index.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.view.View;

import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.R;

//选项长按事件监听器
final class SearchItemLongClickListener implements View.OnLongClickListener {
	
	final SearchResultAdapter resultAdapter;
	
	SearchItemLongClickListener(final SearchResultAdapter resultAdapter) {
		
		this.resultAdapter = resultAdapter;
		
	}
	
	
	@Override
	public final boolean onLongClick(final View view) {
		
		final FileEntry item = (FileEntry) view.getTag();
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(resultAdapter.activity);
		dialogBuilder.setTitle(item.name);
		// The order of these items sets the indices 0 to 3 that SearchItemMenuListener checks, so
		// reordering them means changing both.
		dialogBuilder.setItems(new CharSequence[] { resultAdapter.activity.getResources().getString(R.string.m_open),
				resultAdapter.activity.getResources().getString(R.string.m_download), resultAdapter.activity.getResources().getString(R.string.m_rename),
				resultAdapter.activity.getResources().getString(R.string.m_delete) }, new SearchItemMenuListener(this, item));

		AlertDialog menuDialog = dialogBuilder.create();
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.show();
		
		// Returning true consumes the long press, so no ordinary click follows.
		return true;
			
	}

}
