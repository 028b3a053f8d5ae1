package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens settings. FLAG_ACTIVITY_CLEAR_TOP brings an existing settings screen forward
 * instead of stacking another.
 */
final class BaseActSettingsDialogListener implements DialogInterface.OnClickListener {
    final BaseAct activity;

    BaseActSettingsDialogListener(BaseAct baseAct) {
        this.activity = baseAct;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(this.activity, SettingAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }
}
