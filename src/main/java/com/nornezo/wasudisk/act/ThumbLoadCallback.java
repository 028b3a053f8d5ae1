/*
 * Delivers a late thumbnail to the list row still waiting for it. The row is found by the URL tag
 * getView set; a row rebound since then has another tag and is skipped. A found row gets the
 * bitmap, an empty tag and a memory-cache entry.
 */
package com.nornezo.wasudisk.act;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nornezo.wasudisk.callback.BitmapCallback;

import java.lang.ref.SoftReference;

final class ThumbLoadCallback implements BitmapCallback {
    final FileListAdapter adapter;
    private final String imagePath;

    ThumbLoadCallback(FileListAdapter fileListAdapter, String path) {
        super();
        adapter = fileListAdapter;
        imagePath = path;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        ImageView iconView = (ImageView) adapter.listActivity.fileListView.findViewWithTag(imagePath);
        if ((iconView != null) && (bitmap != null)) {
            iconView.setImageBitmap(bitmap);
            iconView.setTag("");
            if (FileListAct.bitmapCache != null)
                FileListAct.bitmapCache.put(imagePath, new SoftReference<Bitmap>(bitmap));
        }
    }
}
