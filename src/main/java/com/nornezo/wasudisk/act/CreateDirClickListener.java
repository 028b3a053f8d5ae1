/*
 * Opens the create-folder dialog of the download-directory picker when its button is tapped.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

//建立文件夹的事件监听器
final class CreateDirClickListener implements View.OnClickListener {
	
	final SetDownloadDirAct act;
	
	CreateDirClickListener(SetDownloadDirAct act) {
		this.act = act;
	}
	
	@Override
	public final void onClick(final View view) {
		
		SetDownloadDirAct.showCreateDirDialog(act);
		
	}

}
