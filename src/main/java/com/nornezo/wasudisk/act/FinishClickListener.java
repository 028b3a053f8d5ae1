/*
 * Closes the download-directory picker without setting a result.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

//完成按钮的事件监听器
final class FinishClickListener implements View.OnClickListener {
	
	final SetDownloadDirAct act;
	
	FinishClickListener(SetDownloadDirAct act) {
		this.act = act;
	}

	@Override
	public final void onClick(final View view) {
		
		act.finish();

	}

}
