/*
 * Hides the activity's loading indicator whenever a dialog this listener is set on gets cancelled.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class BackCancel implements DialogInterface.OnCancelListener {
    BackCancel(BaseAct activity) {
        super();
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        activity.hideLoading();
    }

    final BaseAct activity;
}
