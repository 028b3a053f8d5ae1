/*
 * Click handler that logs the ean_disk_files event through recordEvent, then switches the
 * thumbnail activity into disk mode by calling showDiskMode.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

final class FileThumbDiskFilesListener implements View.OnClickListener {
    final FileThumbAct activity;

    FileThumbDiskFilesListener(FileThumbAct fileThumbAct) {
        this.activity = fileThumbAct;
    }

    @Override
    public final void onClick(View view) {
        FileThumbAct.recordEvent("ean_disk_files", "");
        this.activity.showDiskMode();
    }
}
