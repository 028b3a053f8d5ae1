/*
 * Button handler for the playback-finished dialog. It closes the player activity, which it reaches
 * through the completion listener that built the dialog.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class PlayerCompletionExitListener implements DialogInterface.OnClickListener {
    final PlayerCompletionListener listener;

    PlayerCompletionExitListener(PlayerCompletionListener playerCompletionListener) {
        this.listener = playerCompletionListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.listener.activity.finish();
    }
}
