/*
 * Reads a folder's cached children off the UI thread and always posts them to the viewer's
 * messageHandler with what 2. A null query result is sent as an empty list.
 */
package com.nornezo.wasudisk.act;

import android.os.Message;

import com.cloud.response.FileEntry;

import java.util.ArrayList;

final class ViewerListLoadThread extends Thread {
    final FileListViewerAct viewer;

    private final FileEntry item;

    ViewerListLoadThread(FileListViewerAct fileListViewerAct, FileEntry fileEntry) {
        super();
        viewer = fileListViewerAct;
        item = fileEntry;
    }

    public final void run() {
        ArrayList result = viewer.dataManager.queryFilesByParent(item.id);
        if (result == null)
            result = new ArrayList();
        Message msg = Message.obtain(viewer.messageHandler, 2, result);
        viewer.messageHandler.sendMessage(msg);
    }
}
