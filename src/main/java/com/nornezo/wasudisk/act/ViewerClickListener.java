package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * A content tap is delegated to the static showMoreDialog.
 */
final class ViewerClickListener implements View.OnClickListener {
    final FileListViewerAct viewer;
    
    ViewerClickListener(FileListViewerAct fileListViewerAct) {
        super();
        viewer = fileListViewerAct;
    }

    @Override
    public final void onClick(View v) {
        FileListViewerAct.showMoreDialog(viewer);
    }
}
