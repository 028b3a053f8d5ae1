/*
 * Dialog button handler that cancels the dialog rather than dismissing it, so a cancel listener
 * set on that dialog also runs.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class FileThumbCancelDialogListener implements DialogInterface.OnClickListener {
    final FileThumbAct activity;

    FileThumbCancelDialogListener(FileThumbAct fileThumbAct) {
        this.activity = fileThumbAct;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
