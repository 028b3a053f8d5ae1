/*
 * Click handler that opens the delete dialog for whichever entry the file list viewer currently
 * holds in selectedEntity.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

final class FileListRemoveClickListener implements View.OnClickListener {
    final FileListViewerAct activity;

    FileListRemoveClickListener(FileListViewerAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showDeleteDialog(this.activity.selectedEntity);
    }
}
