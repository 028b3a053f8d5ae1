/*
 * selectedEntity is read on each click rather than stored, so a later change of selection is
 * picked up.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Previews whatever entity the activity currently has selected.
 */
final class FileListPreviewClickListener implements View.OnClickListener {
    final FileListViewerAct activity;

    FileListPreviewClickListener(FileListViewerAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        this.activity.previewFile(this.activity.selectedEntity);
    }
}
