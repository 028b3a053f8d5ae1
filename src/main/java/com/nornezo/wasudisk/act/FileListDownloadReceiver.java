/*
 * Receives download broadcasts for FileListAct and redraws its list when a finished TransferTask
 * arrives.
 */
package com.nornezo.wasudisk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornezo.wasudisk.transfer.TransferTask;

public class FileListDownloadReceiver extends BroadcastReceiver {
    final FileListAct activity;
    public FileListDownloadReceiver(FileListAct act) {
        activity = act;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Object extra = intent.getSerializableExtra("task");
        // A missing or non-TransferTask "task" extra is ignored.
        if (!(extra instanceof TransferTask)) {
            return;
        }
        TransferTask task = (TransferTask) extra;
        if (task.isFinished) { //只刷新下载完成的文件目录
            activity.fileAdapter.notifyDataSetChanged();
        }
    }
}
