/*
 * Cancels the dialog on any button press, so a cancel listener set on it also runs as it closes.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class DismissClick implements DialogInterface.OnClickListener {
    DismissClick(BaseAct activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    final BaseAct activity;
}
