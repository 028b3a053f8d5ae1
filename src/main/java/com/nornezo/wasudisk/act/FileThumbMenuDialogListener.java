/*
 * Dismisses the dialog on every click; indexes other than 0 and 1 do nothing else. Each event is
 * recorded through FileThumbAct.recordEvent with an empty second argument before its action runs.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

/**
 * Dialog choices: 0 opens settings, 1 shows the exit dialog. Each choice records its event first.
 */
final class FileThumbMenuDialogListener implements DialogInterface.OnClickListener {
    final FileThumbAct activity;

    FileThumbMenuDialogListener(FileThumbAct fileThumbAct) {
        this.activity = fileThumbAct;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            FileThumbAct.recordEvent("ean_setting_panel", "");
            this.activity.openSettings();
        } else if (i == 1) {
            FileThumbAct.recordEvent("ean_exit_app", "");
            this.activity.showExitDialog();
        }
        dialogInterface.dismiss();
    }
}
