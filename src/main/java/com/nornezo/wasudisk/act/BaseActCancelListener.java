package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

/**
 * Calls onFileSelected on BaseAct.currentAct rather than the stored activity, then cancels the
 * dialog.
 */
final class BaseActCancelListener implements DialogInterface.OnClickListener {
    final BaseAct activity;
    
    BaseActCancelListener(BaseAct baseAct) {
        super();
        activity = baseAct;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseAct.currentAct.onFileSelected();
        dialog.cancel();
    }
}
