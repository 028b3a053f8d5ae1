/*
 * Routes choices from the search screen's menu to the activity and then closes the menu.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

/**
 * Handles the "more" menu: 0 opens the settings and 1 asks to exit.
 */
final class SearchMenuListener implements DialogInterface.OnClickListener {
    final SearchFileAct activity;

    SearchMenuListener(SearchFileAct searchFileAct) {
        this.activity = searchFileAct;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == 0) {
            SearchFileAct.openSetting(this.activity);
        } else if (which == 1) {
            this.activity.showExitDialog();
        }
        // The dismiss runs for every index, including ones that neither branch handles, so the
        // menu never stays open after a tap.
        dialogInterface.dismiss();
    }
}
