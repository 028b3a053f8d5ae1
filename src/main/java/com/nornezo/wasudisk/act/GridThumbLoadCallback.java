/*
 * Receives a loaded thumbnail and places it in the grid. It looks up the target ImageView in the
 * activity's thumbGrid by the tag given at construction and sets the bitmap. It then stores a soft
 * reference in the shared FileThumbAct.thumbCache under that same tag.
 */
package com.nornezo.wasudisk.act;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nornezo.wasudisk.callback.BitmapCallback;

import java.lang.ref.SoftReference;

/**
 * Delivers a loaded thumbnail to the grid cell whose ImageView carries the same tag.
 */
final class GridThumbLoadCallback implements BitmapCallback {
    private final String tag;// 标签
    final ThumbnailGridAdapter adapter;

    GridThumbLoadCallback(ThumbnailGridAdapter adapter,
    		String tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    public final void onBitmapLoaded(Bitmap bitmap)
    {
        // The view is found by tag and not through a held reference, so a cell whose ImageView now
        // carries a different tag is left alone.
        ImageView imageView = (ImageView)this.adapter.activity.thumbGrid.findViewWithTag(this.tag);
        // The cell may have scrolled away or been reused, so a missing view or a null bitmap is
        // dropped and not cached.
        if ((imageView == null) || (bitmap == null))
          return;
        imageView.setImageBitmap(bitmap);
        // A SoftReference lets the cached bitmap be cleared under memory pressure.
        if (FileThumbAct.thumbCache != null)
        	FileThumbAct.thumbCache.put(this.tag, new SoftReference(bitmap));
    }


}
