package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Previews whatever entity the activity currently has selected.
 */
final class FileListUploadClickListener2 implements View.OnClickListener {
    final FileListViewerAct activity;

    FileListUploadClickListener2(FileListViewerAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        this.activity.previewFile(this.activity.selectedEntity);
    }
}
