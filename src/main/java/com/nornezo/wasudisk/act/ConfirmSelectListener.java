/*
 * Returns the files picked in the file list to the screen that started it. With at least one
 * selection, they go back as the "files" extra with RESULT_OK and the activity closes; otherwise a
 * toast reports that nothing was chosen and the list stays open.
 */
package com.nornezo.wasudisk.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

final class ConfirmSelectListener implements View.OnClickListener {
	//外部类实例
	final FsFileListAct activity;
	
	//构造方法
	ConfirmSelectListener(FsFileListAct paramFsFileListAct){
		this.activity = paramFsFileListAct;
	}
	
	@Override
	public final void onClick(View paramView) {
		ArrayList<File> arrayOfFile = activity.pathAdapter.getSelectedFiles();
		boolean success=false;
		// The test reduces to a non-null list whose size is above zero, so an empty list counts as
		// no selection.
		if((arrayOfFile!=null)&&((arrayOfFile==null)||(arrayOfFile.size()>0))){
			success=true;
		}
		if(success){
			Intent localIntent=new Intent();
			// ArrayList of File is Serializable, so the list travels through the Intent as a
			// serializable extra.
			localIntent.putExtra("files", arrayOfFile);
			//设置返回的Result, 相当于回调
			activity.setResult(Activity.RESULT_OK, localIntent);
			activity.finish();
		}else{
			Toast.makeText(activity.getApplicationContext(), "您未选择任何文件",
					Toast.LENGTH_SHORT).show();
		}
		
	}

}
