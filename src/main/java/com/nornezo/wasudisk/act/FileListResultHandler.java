/*
 * Receives a file list in Message.obj on the handler's thread, hides loading, stores the filtered
 * list and selects the entry at the index indexOfSelected reports.
 */
package com.nornezo.wasudisk.act;

import android.os.Handler;
import android.os.Message;

import com.cloud.response.FileEntry;

import java.util.ArrayList;

final class FileListResultHandler extends Handler {
    final FileListViewerAct activity;

    FileListResultHandler(FileListViewerAct act) {
        this.activity = act;
    }

    @Override
    public final void handleMessage(Message message) {
        this.activity.hideLoading();
        this.activity.entityList = this.activity.filterFiles((ArrayList) message.obj);
        // The index is computed only after entityList is replaced, so it refers to the filtered
        // list that the next line reads.
        this.activity.currentIndex = this.activity.indexOfSelected();
        this.activity.selectedEntity = (FileEntry) this.activity.entityList.get(this.activity.currentIndex);
    }
}
