/*
 * Loads a folder's children from the adapter's file database on a background thread and optionally
 * puts a go-back entry first. It records the folder as FileThumbAct's current entity, then hands
 * the list to the adapter's handler as message 2, so the list is applied on the handler's thread.
 */
package com.nornezo.wasudisk.act;

import android.os.Message;

import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.cache.CacheManager;

import java.util.ArrayList;

// 文件加载并且显示当前页面线程
final class FolderLoadAndSetCurrentThread extends Thread {
    private final FileEntry item;// 文件实例
    final ThumbnailGridAdapter outer;// 外部类实例

    FolderLoadAndSetCurrentThread(ThumbnailGridAdapter paramThumbnailGridAdapter,
    		FileEntry paramFileEntry)
    {
        this.outer = paramThumbnailGridAdapter;
        this.item = paramFileEntry;
    }

    /**
     * Same load as GridFolderLoadThread, but it also sets the current entry.
     */
    public final void run() {
        ArrayList localArrayList = this.outer.fileDb.queryFilesByParent(this.item.id);
        // A null query result becomes an empty list, so the handler always receives a list.
        if (localArrayList == null)
          localArrayList = new ArrayList();
        // The back entry has no directory and uses the bt_back thumbnail; it is added at index 0
        // only when CacheManager does not report this id as an empty key.
        if (!CacheManager.getInstance().isEmptyKey(this.item.id))
        {
          FileEntry localFileEntry = new FileEntry();
          localFileEntry.name = this.outer.owner.getResources().getString(R.string.goback);
          localFileEntry.thumbPath = "bt_back";
          localFileEntry.directory = null;
          localArrayList.add(0, localFileEntry);
        }
        // Set before the message is sent, so the current entity is already in place when the
        // handler processes the list.
        FileThumbAct.currentEntity = this.item;
        this.outer.handler.sendMessage(Message.obtain(this.outer.handler, 2, localArrayList));
    }
}
