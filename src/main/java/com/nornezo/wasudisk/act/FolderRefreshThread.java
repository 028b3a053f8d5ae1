/*
 * Reloads a folder's children from the adapter's file database on a background thread and posts
 * them to the adapter's handler as message 2. When CacheManager does not report the folder id as
 * an empty key, a go-back entry goes at index 0. Unlike the load-and-set thread, it leaves
 * FileThumbAct's current entity unchanged.
 */
package com.nornezo.wasudisk.act;

import android.os.Message;

import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.cache.CacheManager;

import java.util.ArrayList;

// 文件刷新线程
final class FolderRefreshThread extends Thread {
    private final FileEntry item;// 文件实例
    final ThumbnailGridAdapter outer;// 外部类实例

    FolderRefreshThread(ThumbnailGridAdapter paramThumbnailGridAdapter,
    		FileEntry paramFileEntry){
        this.outer = paramThumbnailGridAdapter;
        this.item = paramFileEntry;
    }

    public final void run(){
        ArrayList localArrayList = this.outer.fileDb.queryFilesByParent(this.item.id);
        // A null result becomes empty, so message 2 always carries a list.
        if (localArrayList == null)
          localArrayList = new ArrayList();
        if (!CacheManager.getInstance().isEmptyKey(this.item.id))
        {
          FileEntry localFileEntry = new FileEntry();
          localFileEntry.name = this.outer.owner.getResources().getString(R.string.goback);
          localFileEntry.thumbPath = "bt_back";
          localFileEntry.directory = null;
          localArrayList.add(0, localFileEntry);
        }
        this.outer.handler.sendMessage(Message.obtain(this.outer.handler, 2, localArrayList));
    }
}
