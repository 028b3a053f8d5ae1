/*
 * When the video finishes, shows a dialog that reports completion and whose only button closes the
 * player.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final PlayerAct activity;

    PlayerCompletionListener(PlayerAct playerAct) {
        this.activity = playerAct;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("播放完成");
        // The dialog is not cancelable, so the back key cannot dismiss it; leaving requires the
        // button, which finishes the activity.
        builder.setMessage("视频播放完成").setCancelable(false).setNegativeButton("返回", new PlayerCompletionExitListener(this));
        builder.create().show();
    }
}
