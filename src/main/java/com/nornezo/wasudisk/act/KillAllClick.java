/*
 * When a dialog button is pressed, broadcasts an Intent with action "kill" and a "finisheAll"
 * extra set to true to every matching registered receiver.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.content.Intent;

final class KillAllClick implements DialogInterface.OnClickListener {
    KillAllClick(BaseAct activity) {
        this.activity = activity;
    }
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("kill");
        intent.putExtra("finisheAll", true);
        activity.sendBroadcast(intent);
    }

    final BaseAct activity;
}
