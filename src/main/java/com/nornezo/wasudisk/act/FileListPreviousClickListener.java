/*
 * Keeps only the viewer activity and ignores the clicked view, so one instance can serve several
 * views.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Click handler that only calls the activity's showPrevious.
 */
final class FileListPreviousClickListener implements View.OnClickListener {
    final FileListViewerAct activity;

    FileListPreviousClickListener(FileListViewerAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showPrevious();
    }
}
