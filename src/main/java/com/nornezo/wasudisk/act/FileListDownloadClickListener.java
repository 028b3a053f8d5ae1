/*
 * Reads selectedEntity at click time, not at construction, so it follows the viewer's current
 * item; the tapped view is ignored.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Asks to confirm a download of the currently selected entity.
 */
final class FileListDownloadClickListener implements View.OnClickListener {
    final FileListViewerAct activity;

    FileListDownloadClickListener(FileListViewerAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        this.activity.confirmDownload(this.activity.selectedEntity);
    }
}
