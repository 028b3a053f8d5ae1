package com.nornezo.wasudisk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornezo.wasudisk.transfer.TransferTask;

/**
 * Schedules a refresh only when a finished upload belongs to the directory on screen.
 * FileListAct.currentEntity.id must be non-null.
 */
public class FileListUploadReceiver extends BroadcastReceiver {
    final FileListAct activity;
    public FileListUploadReceiver(FileListAct act) {
        activity = act;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Object extra = intent.getSerializableExtra("task");
        if (!(extra instanceof TransferTask)) {
            return;
        }
        TransferTask task = (TransferTask) extra;
        if (task.isFinished && FileListAct.currentEntity.id.equals(task.parentId)) { //只刷新上传完成的文件目录
            activity.refreshAfterUpload();
        }
    }
}
