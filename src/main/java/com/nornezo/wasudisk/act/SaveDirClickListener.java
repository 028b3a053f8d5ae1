/*
 * Returns the trimmed path the directory picker shows as the "dirPath" extra with RESULT_OK, then
 * closes the picker.
 */
package com.nornezo.wasudisk.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

//保存路径的事件监听器
final class SaveDirClickListener implements View.OnClickListener {
	
	final SetDownloadDirAct act;
	
	SaveDirClickListener(SetDownloadDirAct act) {
		this.act = act;
	}

	@Override
	public final void onClick(final View view) {
		
		final String dirPath = act.pathView.getText().toString().trim();
		
		Intent intent = new Intent();
		intent.putExtra("dirPath", dirPath);
		act.setResult(Activity.RESULT_OK, intent);
		act.finish();
	}

}
