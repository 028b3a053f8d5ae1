/*
 * Forwards a button tap to the viewer's castToTv; which view was tapped is ignored.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

final class ViewerButtonClickListener implements View.OnClickListener {
    final FileListViewerAct viewer;
    
    ViewerButtonClickListener(FileListViewerAct fileListViewerAct) {
        super();
        viewer = fileListViewerAct;
    }

    public final void onClick(View v) {
        viewer.castToTv();
    }
}
