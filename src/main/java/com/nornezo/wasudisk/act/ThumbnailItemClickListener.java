/*
 * Handles taps on grid cells using the entry in the view's ItemTag: an id-less entry at index 0,
 * the back item, pops DirectoryStack and reloads the parent; a directory is pushed and scanned;
 * any other entry opens in the file viewer. currentEntity and the title are updated before either
 * load starts, so replies find the new folder.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.callback.DirectoryStack;

final class ThumbnailItemClickListener implements View.OnClickListener {
    final ThumbnailGridAdapter adapter;

    ThumbnailItemClickListener(ThumbnailGridAdapter gridAdapter) {
        this.adapter = gridAdapter;
    }

    @Override
    public final void onClick(View view) {
        FileEntry item = ((ItemTag) view.getTag()).item;
        if (this.adapter.fileList.getEntries()
                                 .indexOf(item) == 0 && item.id == null) {
            FileThumbAct.recordEvent("ean_upper_level", "");
            DirectoryStack.pop();
            FileThumbAct.currentEntity = DirectoryStack.peek();
            this.adapter.activity.titleTop.setText(DirectoryStack.getPath());
            // Going up loads through loadItemChildren rather than scanItemFiles.
            this.adapter.owner.fileAdapter.loadItemChildren(FileThumbAct.currentEntity);
        } else if (item.directory) {
            FileThumbAct.recordEvent("ean_dir", "");
            DirectoryStack.push(item);
            FileThumbAct.currentEntity = item;
            this.adapter.activity.titleTop.setText(DirectoryStack.getPath());
            // Listing the pushed folder through scanItemFiles goes to the service when online.
            this.adapter.owner.fileAdapter.scanItemFiles(item);
        } else {
            this.adapter.owner.openFileViewer(item);
        }
    }
}
