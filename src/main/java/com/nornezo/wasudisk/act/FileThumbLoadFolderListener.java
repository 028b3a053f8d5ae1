package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Reloads the current folder after re-checking the network and updating the offline bar.
 */
final class FileThumbLoadFolderListener implements View.OnClickListener {
    final FileThumbAct activity;

    FileThumbLoadFolderListener(FileThumbAct fileThumbAct) {
        this.activity = fileThumbAct;
    }

    @Override
    public final void onClick(View view) {
        this.activity.checkNetworkState();
        this.activity.updateOfflineBar();
        this.activity.fileAdapter.scanItemFiles(FileThumbAct.currentEntity);
    }
}
