package com.nornezo.wasudisk.act;

import android.os.Handler;
import android.os.Message;

import com.cloud.api.callback.DiskService;
import com.cloud.response.DiskApi;

/**
 * Any message hides loading and re-requests the current folder's list from the server.
 * folderEntity must be set.
 */
final class ViewerHandler extends Handler {
    final FileListViewerAct viewer;
    
    ViewerHandler(FileListViewerAct fileListViewerAct) {
        super();
        viewer = fileListViewerAct;
    }

    @Override
    public final void handleMessage(Message msg) {
        viewer.hideLoading();
        DiskService api = new DiskApi();
        api.addListener(viewer);
        api.requestFileList(viewer.folderEntity.id, Integer.valueOf(6));
    }
}
