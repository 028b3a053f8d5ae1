/*
 * Loads a folder's cached children on a background thread for openDirectory and hands them to the
 * adapter's handler as a what 2 message. The steps match FolderLoadThread: a null result becomes
 * an empty list and a go-back row leads unless CacheManager reports the folder id as an empty key,
 * after which currentEntity is set to the folder.
 */
package com.nornezo.wasudisk.act;

import android.os.Message;

import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.cache.CacheManager;

import java.util.ArrayList;

/**
 * Same as FolderLoadThread, but also sets currentEntity. Used by openDirectory.
 */
final class FolderOpenThread extends Thread {
    final FileListAdapter adapter;
    private final FileEntry item;

    FolderOpenThread(FileListAdapter fileListAdapter, FileEntry fileEntry) {
        super();
        adapter = fileListAdapter;
        item = fileEntry;
    }

    @Override
    public final void run() {
        ArrayList childList = adapter.dataManager.queryFilesByParent(item.id);
        if (childList == null)
            childList = new ArrayList();
        if (!CacheManager.getInstance().isEmptyKey(item.id)) {
            FileEntry topHolder = new FileEntry();
            topHolder.name = adapter.activity.getResources().getString(R.string.goback);
            topHolder.thumbPath = "bt_back";
            topHolder.directory = null;
            childList.add(0, topHolder);
        }
        // Set before posting, so currentEntity is already updated when the list is swapped in.
        FileListAct.currentEntity = item;
        // ListRefreshHandler ignores what and wraps obj in a new EntryListResponse.
        Message msg = Message.obtain(adapter.handler, 2, childList);
        adapter.handler.sendMessage(msg);
    }
}
