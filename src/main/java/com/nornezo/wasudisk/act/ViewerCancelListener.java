package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

/**
 * Cancellation is forwarded to the static markDownloadCancelled along with the viewer.
 */
final class ViewerCancelListener implements DialogInterface.OnCancelListener {
    final FileListViewerAct viewer;
    
    ViewerCancelListener(FileListViewerAct fileListViewerAct) {
        super();
        viewer = fileListViewerAct;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        FileListViewerAct.markDownloadCancelled(viewer);
    }
}
