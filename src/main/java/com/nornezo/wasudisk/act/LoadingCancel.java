/*
 * Links the cancel of a loading dialog, whether by back press, outside touch or cancel(), to
 * hideLoading on the activity given at construction.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class LoadingCancel implements DialogInterface.OnCancelListener {
    LoadingCancel(BaseAct activity) {
        this.activity = activity;
    }

    /**
     * Cancelling this dialog only hides the loading indicator.
     */
    public final void onCancel(DialogInterface dialog) {
        activity.hideLoading();
    }

    final BaseAct activity;
}
