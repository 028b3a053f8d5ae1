/*
 * Delivers an asynchronously loaded thumbnail to the grid cell whose ImageView is still tagged
 * with the thumbnail URL, then caches the bitmap softly under that URL.
 */
package com.nornezo.wasudisk.act;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nornezo.wasudisk.callback.BitmapCallback;

import java.lang.ref.SoftReference;

final class FileThumbImageCallback implements BitmapCallback {
    final FileThumbAct activity;

    private final String thumbUrl;

    FileThumbImageCallback(FileThumbAct fileThumbAct, String str) {
        this.activity = fileThumbAct;
        this.thumbUrl = str;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // The tag lookup only finds a cell still waiting for this URL; getView retags cells as
        // they are recycled.
        ImageView imageView = (ImageView) this.activity.thumbGrid.findViewWithTag(this.thumbUrl);
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // Clearing the tag marks the cell filled, so a later callback for the same URL no
            // longer matches it.
            imageView.setTag("");
            if (FileThumbAct.thumbCache != null) {
                FileThumbAct.thumbCache.put(this.thumbUrl, new SoftReference(bitmap));
            }
        }
    }
}
