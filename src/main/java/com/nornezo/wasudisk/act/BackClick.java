/*
 * Hides the activity's loading indicator when a dialog button wired to this listener is pressed,
 * whichever button it is.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class BackClick implements DialogInterface.OnClickListener {
    BackClick(BaseAct activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.hideLoading();
    }

    final BaseAct activity;
}
