/*
 * Shows a loaded photo in the activity's photo view and falls back to the loading placeholder when
 * the bitmap is null.
 */
package com.nornezo.wasudisk.act;

import android.graphics.Bitmap;

import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.BitmapCallback;

final class PhotoLoadCallback implements BitmapCallback {
    final PhotoAct activity;

    PhotoLoadCallback(PhotoAct photoAct) {
        this.activity = photoAct;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap produces no image, so the placeholder replaces whatever the view held
        // before.
        if (bitmap != null) {
            this.activity.photoView.setImageBitmap(bitmap);
        } else {
            this.activity.photoView.setImageResource(R.drawable.photo_loading);
        }
    }
}
