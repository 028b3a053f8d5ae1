/*
 * Receives the child lists posted by the folder threads and swaps them into the adapter on the
 * handler's looper thread. msg.what is not checked: after loading is hidden, each message's obj is
 * wrapped in a fresh EntryListResponse as the new list.
 */
package com.nornezo.wasudisk.act;

import android.os.Handler;
import android.os.Message;

import com.cloud.response.EntryListResponse;

import java.util.ArrayList;

final class ListRefreshHandler extends Handler {
    final FileListAdapter adapter;
    
    ListRefreshHandler(FileListAdapter fileListAdapter) {
        super();
        adapter = fileListAdapter;
    }

    public final void handleMessage(Message msg) {
        adapter.activity.hideLoading();
        // refresh tree
        adapter.fileList = new EntryListResponse();
        adapter.fileList.setEntries((ArrayList) msg.obj);

        // set content
        adapter.notifyDataSetChanged();
    }
}
