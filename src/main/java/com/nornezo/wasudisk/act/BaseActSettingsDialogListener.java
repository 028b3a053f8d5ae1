package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens settings. FLAG_ACTIVITY_CLEAR_TOP (67108864) brings an existing settings screen forward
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
        intent.addFlags(67108864);
        this.activity.startActivity(intent);
    }
}
