package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class OpenPathClick implements DialogInterface.OnClickListener {
    OpenPathClick(BaseAct activity, String path) {
        super();
        this.activity = activity;
        this.path = path;
    }

    /**
     * Closes the dialog first, then passes the stored path to handleUploadAction.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.handleUploadAction(path);
    }
    final BaseAct activity;
    private final String path;
}
