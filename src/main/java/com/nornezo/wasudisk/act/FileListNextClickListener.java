/*
 * Holds the viewer activity and ignores the clicked view, so one instance can serve any number of
 * views.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Click handler that only calls the activity's showNext.
 */
final class FileListNextClickListener implements View.OnClickListener {
    final FileListViewerAct activity;

    FileListNextClickListener(FileListViewerAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showNext();
    }
}
