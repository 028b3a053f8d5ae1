/*
 * Click handler that opens the rename dialog for whichever entry the file list viewer currently
 * holds in selectedEntity.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

final class FileListEditClickListener implements View.OnClickListener {
    final FileListViewerAct activity;

    FileListEditClickListener(FileListViewerAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showRenameDialog(this.activity.selectedEntity);
    }
}
