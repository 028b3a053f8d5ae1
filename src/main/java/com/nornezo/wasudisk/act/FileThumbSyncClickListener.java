package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Click handler that only opens the activity's create menu.
 */
final class FileThumbSyncClickListener implements View.OnClickListener {
    final FileThumbAct activity;

    FileThumbSyncClickListener(FileThumbAct fileThumbAct) {
        this.activity = fileThumbAct;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showCreateMenu();
    }
}
