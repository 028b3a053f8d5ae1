/*
 * Dialog cancel callback that calls hideLoading on the file list viewer whenever the dialog it is
 * attached to is cancelled.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class FileListCancelListener implements DialogInterface.OnCancelListener {
    final FileListViewerAct activity;

    FileListCancelListener(FileListViewerAct act) {
        this.activity = act;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.hideLoading();
    }
}
