/*
 * Handles confirmation of an overwrite prompt. It builds the cache path, deletes any file already
 * there, and passes the same path to BaseAct.saveDownloadedFile together with owner and item.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.callback.StorageConfig;

import java.io.File;

/**
 * Confirms overwriting a cached download. It removes any file already at the cache path, then
 * calls saveDownloadedFile with that same path.
 */
final class OverwriteDownloadClick implements DialogInterface.OnClickListener {
    OverwriteDownloadClick(BaseAct activity, String fileName, BaseAct owner, FileEntry item) {
        this.activity = activity;
        this.fileName = fileName;
        this.owner = owner;
        this.item = item;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // No separator is added, so cacheDir must already end with one. For example, "/x/cache/"
        // plus "a.jpg" gives "/x/cache/a.jpg".
        String path = StorageConfig.cacheDir + fileName;
        File file = new File(path);
        if (file.exists()) {
        	// The boolean result of delete is not checked, so saveDownloadedFile runs even if the
        	// old file could not be removed.
        	file.delete();
        }
        BaseAct.saveDownloadedFile(owner, item, path);
    }

    final BaseAct activity;
    private final FileEntry item;
    private final BaseAct owner;
    private final String fileName;
}
