/*
 * Closes the file-list activity on click without setting a result, unlike the confirm listener,
 * which hands back the chosen files.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

final class CancelListener implements View.OnClickListener {
	//外部类实例
	final FsFileListAct activity;
	
	//构造方法
	CancelListener(FsFileListAct paramFsFileListAct){
		this.activity = paramFsFileListAct;
	}
	
	@Override
	public final void onClick(View paramView){
		activity.finish();
	}
}
