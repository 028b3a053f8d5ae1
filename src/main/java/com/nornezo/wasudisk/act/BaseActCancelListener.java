package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

/**
 * Calls reloadCurrentDir on BaseAct.currentAct rather than the stored activity, then cancels the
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
        BaseAct.currentAct.reloadCurrentDir();
        dialog.cancel();
    }
}
