package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

/**
 * Handles the item menu: 0 downloads and 1 renames.
 */
final class SearchMenuListener implements DialogInterface.OnClickListener {
    final SearchFileAct activity;

    SearchMenuListener(SearchFileAct searchFileAct) {
        this.activity = searchFileAct;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            SearchFileAct.downloadFile(this.activity);
        } else if (i == 1) {
            this.activity.showRenameDialog();
        }
        // The menu closes after any choice, including unhandled indexes.
        dialogInterface.dismiss();
    }
}
