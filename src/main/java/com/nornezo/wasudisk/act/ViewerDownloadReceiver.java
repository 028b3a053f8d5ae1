/*
 * Redraws FileListViewerAct when a download finishes. It reads the TransferTask from the "task"
 * extra and ignores tasks that are not finished.
 */
package com.nornezo.wasudisk.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornezo.wasudisk.transfer.TransferTask;

public class ViewerDownloadReceiver extends BroadcastReceiver
{
  final FileListViewerAct activity;

  public ViewerDownloadReceiver(FileListViewerAct act)
  {
    this.activity = act;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A broadcast without a "task" extra yields null here, and the isFinished read below then
    // throws NullPointerException.
    TransferTask task = (TransferTask)intent.getSerializableExtra("task");
    // Only a finished download redraws the current entry, which updates the downloaded marker, and
    // flags the result for the caller.
    if (task.isFinished) {
      this.activity.showEntity(this.activity.selectedEntity);
      this.activity.setResult(Activity.RESULT_OK);
    }
  }
}
