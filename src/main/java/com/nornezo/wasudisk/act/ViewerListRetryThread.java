package com.nornezo.wasudisk.act;

import android.os.Message;

import com.cloud.response.FileEntry;

import java.util.ArrayList;

/**
 * A missing or empty cache goes to messageHandler as an empty list. A non-empty cache goes to
 * cachedListHandler. Both use what 2.
 */
final class ViewerListRetryThread extends Thread {
    final FileListViewerAct viewer;
    
    private final FileEntry item;

    ViewerListRetryThread(FileListViewerAct fileListViewerAct, FileEntry fileEntry) {
        super();
        viewer = fileListViewerAct;
        item = fileEntry;
    }

    public final void run() {
        ArrayList result = viewer.dataManager.queryFilesByParent(item.id);
        if ((result == null) || result.isEmpty()) {
            result = new ArrayList();
            Message msg = Message.obtain(viewer.messageHandler, 2, result);
            viewer.messageHandler.sendMessage(msg);
        } else {
            Message msg = Message.obtain(viewer.cachedListHandler, 2, result);
            viewer.cachedListHandler.sendMessage(msg);
        }
    }
}
