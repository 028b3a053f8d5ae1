/*
 * Confirm handler for deleting one file entry. It refreshes the file lists and shows loading, then
 * sends a delete request through a new DiskApi. The entry is the DiskApi's tag and the current
 * activity is its listener, so the reply can be matched to the entry.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

import com.cloud.api.callback.DiskService;
import com.cloud.response.DiskApi;
import com.cloud.response.FileEntry;

final class DeleteClick implements DialogInterface.OnClickListener {
    DeleteClick(BaseAct activity, FileEntry item) {
        super();
        this.activity = activity;
        this.item = item;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Request setup matches renaming: loading is shown, the entry is attached and currentAct
        // becomes the listener.
        BaseAct.refreshFileLists();
        activity.showLoading();
        // A fresh DiskApi on each click keeps this tag and listener on this request alone.
        DiskService service = new DiskApi();
        service.setTag(item);
        service.addListener(BaseAct.currentAct);
        // The second delete argument follows whether the entry is a directory. The third is
        // always false.
        if (item.directory) {
            service.delete(item.id, Boolean.valueOf(true), Boolean.valueOf(false));
        } else {
            service.delete(item.id, Boolean.valueOf(false), Boolean.valueOf(false));
        }
    }

    final BaseAct activity;
    private final FileEntry item;
}
