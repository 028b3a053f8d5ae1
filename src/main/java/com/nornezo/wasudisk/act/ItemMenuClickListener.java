/*
 * Acts on the item chosen in the long-press menu, decoding the index by the rules
 * ItemLongClickListener used to build it. In the Wasu layout below root cast sits at index 0, so
 * every later item is one index higher than in the other branch. Folders have no download, so for
 * a folder the index after open means rename and the next one delete. Opening a folder pushes it
 * on DirectoryStack, sets currentEntity and calls openItem.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

import com.app.util.AppConfig;
import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.callback.DirectoryStack;

final class ItemMenuClickListener implements DialogInterface.OnClickListener {
    private final FileEntry item;
    final ItemLongClickListener longClickListener;
    
    ItemMenuClickListener(ItemLongClickListener longClickListener2, FileEntry fileEntry) {
        super();
        this.longClickListener = longClickListener2;
        item = fileEntry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // click item
        if (AppConfig.isWasu && !item.parentId.equals("0")) {
            // Worked: a Wasu folder below root shows cast, open, rename, delete, so which 3 is
            // delete; a file shows cast, open, download, rename, delete, so which 3 is rename.
            if (which == 0) { // 投屏
                longClickListener.adapter.listActivity.uploadTvFile(item);
            } else if (which == 1) { // 打开
                if (item.directory) {
                    FileListAct.recordEvent("ean_dir", "");
                    // open folder
                    DirectoryStack.push(item);
                    FileListAct.currentEntity = item;

                    // The title is not set here; openItem sets it from DirectoryStack, which
                    // already holds the pushed folder.
                    longClickListener.adapter.activity.fileAdapter.openItem(item);
                } else {
                    // forward for open
                    longClickListener.adapter.activity.openFileViewer(item);
                }
            } else if (which == 2) {
                // dir
                if (item.directory) {
                    // rename
                    longClickListener.adapter.activity.showRenameDialog(item);
                }
                // file
                else {
                    // download
                    longClickListener.adapter.activity.confirmDownload(item);
                }
            } else if (which == 3) {
                // dir
                if (item.directory) {
                    // deleteFile
                    longClickListener.adapter.listActivity.showDeleteDialog(item);
                }
                // file
                else {
                    // rename
                    longClickListener.adapter.activity.showRenameDialog(item);
                }
            } else if (which == 4) {
                // delete
                longClickListener.adapter.listActivity.showDeleteDialog(item);
            }
        } else {
            // Same sequence without the cast item (as at root, where only open is offered), so each
            // index is one lower.
            if (which == 0) {
                // folder just open
                if (item.directory) {
                    // open folder
                    DirectoryStack.push(item);
                    FileListAct.currentEntity = item;

                    longClickListener.adapter.activity.fileAdapter.openItem(item);

                } else {
                    // forward for open
                    longClickListener.adapter.activity.openFileViewer(item);
                }
            } else if (which == 1) {
                // dir
                if (item.directory) {
                    // rename
                    longClickListener.adapter.activity.showRenameDialog(item);
                }
                // file
                else {
                    // download
                    longClickListener.adapter.activity.confirmDownload(item);
                }
            } else if (which == 2) {
                // dir
                if (item.directory) {
                    // deleteFile
                    longClickListener.adapter.listActivity.showDeleteDialog(item);
                }
                // file
                else {
                    // rename
                    longClickListener.adapter.activity.showRenameDialog(item);
                }
            } else if (which == 3) {
                // delete
                longClickListener.adapter.listActivity.showDeleteDialog(item);
            }
        }
        // Every branch ends here, so the dialog closes whatever was picked, including an index no
        // branch handles.
        dialog.dismiss();
    }
}
