package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Records the event, then loads the TV file list.
 */
final class FileThumbTvFilesListener implements View.OnClickListener {
    final FileThumbAct activity;

    FileThumbTvFilesListener(FileThumbAct fileThumbAct) {
        this.activity = fileThumbAct;
    }

    @Override
    public final void onClick(View view) {
        FileThumbAct.recordEvent("ean_tv_files", "");
        this.activity.loadTvFiles();
    }
}
