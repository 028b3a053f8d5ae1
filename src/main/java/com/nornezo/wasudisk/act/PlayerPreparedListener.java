/*
 * Once the media is prepared, hides the progress indicator and starts the video view, so playback
 * begins only after this callback.
 */
package com.nornezo.wasudisk.act;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final PlayerAct activity;

    PlayerPreparedListener(PlayerAct playerAct) {
        this.activity = playerAct;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.activity.dismissProgress();
        this.activity.videoView.start();
    }
}
