/*
 * Video player for the URL passed as the "playURL" extra, built on a VideoView with a
 * MediaController. A progress dialog is shown while playback is set up. The cancel, prepared,
 * completion and error listeners receive this activity so they can call dismissProgress and use
 * its state.
 */
package com.nornezo.wasudisk.act;

import android.app.ProgressDialog;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.nornezo.wasudisk.R;

public class PlayerAct extends BaseAct {
  public boolean paused = false;
  VideoView videoView;
  protected ProgressDialog progressDialog;

  /**
   * Checks for null so it can be called before setupContent has created the dialog.
   */
  public final void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override
  protected final BaseAct obtainActInstance() {
    return this;
  }

  @Override
  protected final void initViews() {
    this.setContentView(R.layout.video_main);
  }

  @Override
  protected final void loadData() {
    
    videoView = (VideoView) findViewById(R.id.VideoView);
  }

  @Override
  protected final void bindListeners() {}
  
  @Override
  protected final void setupContent() {
    String playURL = this.getIntent().getStringExtra("playURL");
    try {
      progressDialog = ProgressDialog.show(PlayerAct.this, "",
          this.getResources().getString(R.string.loading));
      // Back can cancel the dialog, which invokes PlayerCancelListener, but a touch outside it
      // cannot.
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setCancelable(true);
      progressDialog.setOnCancelListener(new PlayerCancelListener(this));
      MediaController mc = new MediaController(PlayerAct.this);
      mc.setAnchorView(videoView);
      Uri uri = Uri.parse(playURL);
      videoView.setMediaController(mc);
      videoView.setVideoURI(uri);
      videoView.requestFocus();
      videoView.setOnPreparedListener(new PlayerPreparedListener(this));
      videoView.setOnCompletionListener(new PlayerCompletionListener(this));
      videoView.setOnErrorListener(new PlayerErrorListener(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The dialog is dismissed only when the activity is really finishing, not on an ordinary
    // pause, so it does not outlive its window.
    if (isFinishing()) {
      dismissProgress();
    }
  }
}
