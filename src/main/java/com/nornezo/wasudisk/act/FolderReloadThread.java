package com.nornezo.wasudisk.act;

import android.os.Message;

import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.cache.CacheManager;

import java.util.ArrayList;

/**
 * Used when a server listing comes back through the isFailed() path: shows the locally cached
 * children instead. A null result becomes an empty list.
 */
final class FolderReloadThread extends Thread {
    final FileListAdapter adapter;
    private final FileEntry item;

    FolderReloadThread(FileListAdapter fileListAdapter, FileEntry fileEntry) {
        super();
        adapter = fileListAdapter;
        item = fileEntry;
    }

    @Override
    public final void run() {
        ArrayList childList = adapter.dataManager.queryFilesByParent(item.id);
        if (childList == null)
            childList = new ArrayList();
        // The back placeholder is added whenever isEmptyKey is false for this folder.
        if (!CacheManager.getInstance().isEmptyKey(item.id)) {
            FileEntry topHolder = new FileEntry();
            topHolder.name = adapter.activity.getResources().getString(R.string.goback);
            topHolder.thumbPath = "bt_back";
            topHolder.directory = null;
            childList.add(0, topHolder);
        }
        // transfer to handler
        Message msg = Message.obtain(adapter.handler, 2, childList);
        adapter.handler.sendMessage(msg);
    }
}
