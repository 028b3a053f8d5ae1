/*
 * Dialog button handler that lets the owning BaseAct open TV binding once the dialog is gone; the
 * button index is ignored.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class BindTvClick implements DialogInterface.OnClickListener {
    BindTvClick(BaseAct activity) {
        this.activity = activity;
    }

 
    /**
     * Closes this dialog before openBindTv is called.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.openBindTv();
    }

    final BaseAct activity;
}
