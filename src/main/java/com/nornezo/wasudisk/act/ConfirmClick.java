/*
 * Cancels the current dialog first, so any cancel listener on it runs, and then asks the activity
 * to show its exit dialog.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class ConfirmClick implements DialogInterface.OnClickListener {
    ConfirmClick(BaseAct activity) {
        this.activity = activity;
    }
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.showExitDialog();
    }
    final BaseAct activity;
}
