/*
 * Dialog click handler bound to one entry; the tapped index is ignored, so any item runs
 * openOrDownload on the entry captured at construction.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

import com.cloud.response.FileEntry;

final class ViewerDialogClickListener implements DialogInterface.OnClickListener {
    final FileListViewerAct viewer;

    private final FileEntry item;

    ViewerDialogClickListener(FileListViewerAct fileListViewerAct, FileEntry fileEntry) {
        super();
        viewer = fileListViewerAct;
        item = fileEntry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        viewer.openOrDownload(item);
    }
}
