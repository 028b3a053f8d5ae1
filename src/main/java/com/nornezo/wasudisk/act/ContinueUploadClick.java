/*
 * Dialog button handler that stores an upload action string when it is built and replays it
 * through the owning BaseAct when pressed, whatever button index arrives.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class ContinueUploadClick implements DialogInterface.OnClickListener {
    ContinueUploadClick(BaseAct activity, String action) {
        super();
        this.activity = activity;
        this.action = action;
    }

    /**
     * Closes the dialog first, then passes the stored action to handleUploadAction.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.handleUploadAction(action);
    }
    final BaseAct activity;
    private final String action;
}
