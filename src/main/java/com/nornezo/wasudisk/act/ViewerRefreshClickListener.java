/*
 * On tap, rechecks the network and redraws the offline bar; it does not reload the file list
 * itself.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

final class ViewerRefreshClickListener implements View.OnClickListener {
    final FileListViewerAct viewer;
    
    ViewerRefreshClickListener(FileListViewerAct fileListViewerAct) {
        super();
        viewer = fileListViewerAct;
    }

    @Override
    public final void onClick(View v) {
        viewer.checkNetworkState();
        viewer.updateOfflineBar();
    }
}
