package com.nornezo.wasudisk.act;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nornezo.wasudisk.callback.BitmapCallback;

import java.lang.ref.SoftReference;

/**
 * Delivers a loaded thumbnail to the grid cell whose ImageView carries the same tag.
 */
final class ThumbLoadCallback2 implements BitmapCallback {
    private final String tag;// 标签
    final ThumbnailGridAdapter outer;// 外部类实例

    ThumbLoadCallback2(ThumbnailGridAdapter paramThumbnailGridAdapter,
    		String paramString) {
        this.outer = paramThumbnailGridAdapter;
        this.tag = paramString;
    }

    public final void onBitmapLoaded(Bitmap paramBitmap)
    {
        ImageView localImageView = (ImageView)this.outer.activity.thumbGrid.findViewWithTag(this.tag);
        // The cell may have scrolled away or been reused, so a missing view or a null bitmap is
        // dropped and not cached.
        if ((localImageView == null) || (paramBitmap == null))
          return;
        localImageView.setImageBitmap(paramBitmap);
        // A SoftReference lets the cached bitmap be cleared under memory pressure.
        if (FileThumbAct.thumbCache != null)
        	FileThumbAct.thumbCache.put(this.tag, new SoftReference(paramBitmap));
    }


}
