/*
 * Forwards any tap, whatever the source view, to openTvHistory on the FileThumbAct given at
 * construction.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Click handler that only opens the activity's TV history.
 */
final class FileThumbTvHistoryListener implements View.OnClickListener {
    final FileThumbAct activity;

    FileThumbTvHistoryListener(FileThumbAct fileThumbAct) {
        this.activity = fileThumbAct;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openTvHistory();
    }
}
