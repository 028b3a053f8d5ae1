/*
 * Keeps the FileThumbAct and ignores which view was tapped, so it can be attached to several
 * views.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Click handler that only opens the activity's create menu.
 */
final class FileThumbCreateClickListener implements View.OnClickListener {
    final FileThumbAct activity;

    FileThumbCreateClickListener(FileThumbAct fileThumbAct) {
        this.activity = fileThumbAct;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showCreateMenu();
    }
}
