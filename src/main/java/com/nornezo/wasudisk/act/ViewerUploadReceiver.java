/*
 * Keeps FileListViewerAct current as uploads finish. It reads the TransferTask from the "task"
 * extra and reacts only to finished uploads into the folder on screen.
 */
package com.nornezo.wasudisk.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornezo.wasudisk.transfer.TransferTask;

public class ViewerUploadReceiver extends BroadcastReceiver
{
  final FileListViewerAct activity;

  public ViewerUploadReceiver(FileListViewerAct act)
  {
    this.activity = act;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    TransferTask task = (TransferTask)intent.getSerializableExtra("task");
    // The folder is reloaded only when a finished upload went into the folder being viewed.
    if ((task.isFinished) && (this.activity.folderEntity.id.equals(task.parentId))) {
      this.activity.refreshEntity(this.activity.folderEntity);
      this.activity.setResult(Activity.RESULT_OK);
    }
  }
}
