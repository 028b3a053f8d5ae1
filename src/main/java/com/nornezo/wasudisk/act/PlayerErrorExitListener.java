/*
 * Button handler for the playback-error dialog. It finishes the player activity, which it reaches
 * through the error listener.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

final class PlayerErrorExitListener implements DialogInterface.OnClickListener {
    final PlayerErrorListener listener;

    PlayerErrorExitListener(PlayerErrorListener playerErrorListener) {
        this.listener = playerErrorListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.listener.activity.finish();
    }
}
