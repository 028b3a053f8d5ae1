/*
 * On a playback error, removes the progress indicator and shows a dialog that cannot be dismissed;
 * its single button ends the player.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.media.MediaPlayer;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final PlayerAct activity;

    PlayerErrorListener(PlayerAct playerAct) {
        this.activity = playerAct;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.activity.dismissProgress();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("无法播放此视频");
        builder.setMessage("无法播放此视频").setCancelable(false).setNegativeButton("停止播放", new PlayerErrorExitListener(this));
        builder.create().show();
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and open its second dialog.
        return true;
    }
}
