/*
 * Cancels the dialog on a button press, which also runs any cancel listener the dialog has, such
 * as BackCancel.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class CancelClick implements DialogInterface.OnClickListener {
    CancelClick(BaseAct activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    final BaseAct activity;
}
