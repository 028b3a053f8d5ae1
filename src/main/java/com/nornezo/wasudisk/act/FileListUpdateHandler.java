/*
 * Handler that takes an entry list from Message.obj, hides the owner's loading indicator, wraps
 * the list in a new EntryListResponse as the adapter's fileList and redraws the grid.
 */
package com.nornezo.wasudisk.act;

import android.os.Handler;
import android.os.Message;

import com.cloud.response.EntryListResponse;

import java.util.ArrayList;

final class FileListUpdateHandler extends Handler {
    final ThumbnailGridAdapter adapter;

    FileListUpdateHandler(ThumbnailGridAdapter gridAdapter) {
        this.adapter = gridAdapter;
    }

    @Override
    public final void handleMessage(Message message) {
        this.adapter.owner.hideLoading();
        // A fresh response replaces the old one, so any back item from a previous listing is gone.
        this.adapter.fileList = new EntryListResponse();
        this.adapter.fileList.setEntries((ArrayList) message.obj);
        this.adapter.notifyDataSetChanged();
    }
}
