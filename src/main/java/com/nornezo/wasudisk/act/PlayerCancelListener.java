/*
 * When its dialog is cancelled, hides the player's progress indicator and closes the player
 * activity, so cancelling the wait also abandons playback.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class PlayerCancelListener implements DialogInterface.OnCancelListener {
    final PlayerAct activity;

    PlayerCancelListener(PlayerAct playerAct) {
        this.activity = playerAct;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.dismissProgress();
        this.activity.finish();
    }
}
