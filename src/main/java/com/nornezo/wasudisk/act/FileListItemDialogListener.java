/*
 * Item-choice handler for a two-option dialog, acting on the viewer's selectedEntity: choice 0
 * opens the rename dialog and choice 1 the delete dialog.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class FileListItemDialogListener implements DialogInterface.OnClickListener {
    final FileListViewerAct activity;

    FileListItemDialogListener(FileListViewerAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            this.activity.showRenameDialog(this.activity.selectedEntity);
        } else if (i == 1) {
            this.activity.showDeleteDialog(this.activity.selectedEntity);
        }
        // The dialog is dismissed for every index, so any other index just closes it.
        dialogInterface.dismiss();
    }
}
