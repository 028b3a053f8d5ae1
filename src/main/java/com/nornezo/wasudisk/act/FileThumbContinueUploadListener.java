/*
 * Holds a FileThumbAct and an upload action string fixed at construction. Every click, whatever
 * the button index, replays that same action, so one instance serves a single pending upload
 * choice.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

/**
 * Continue button: closes the dialog, then re-runs the upload action captured when the dialog was
 * built.
 */
final class FileThumbContinueUploadListener implements DialogInterface.OnClickListener {
    final FileThumbAct activity;

    private final String action;

    FileThumbContinueUploadListener(FileThumbAct fileThumbAct, String str) {
        this.activity = fileThumbAct;
        this.action = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        this.activity.handleUploadAction(this.action);
    }
}
