/*
 * Sizes the photo view to the visible window once layout has run, using the visible display frame
 * to find the status-bar height.
 */
package com.nornezo.wasudisk.act;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

final class PhotoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PhotoAct activity;

    PhotoLayoutListener(PhotoAct photoAct) {
        this.activity = photoAct;
    }

    @Override
    public final void onGlobalLayout() {
        // Measure the status bar once and size the photo view to the remaining area
        if (this.activity.statusBarHeight == 0) {
            Rect rect = new Rect();
            this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // rect.top is taken as the status-bar height. With screenHeight 1280 and a top of 50,
            // the bound height becomes 1230. A measured top of 0 leaves the guard open, so the
            // measurement repeats on later layouts.
            this.activity.statusBarHeight = rect.top;
            this.activity.photoView.setBoundHeight(this.activity.screenHeight - this.activity.statusBarHeight);
            this.activity.photoView.setBoundWidth(this.activity.screenWidth);
        }
    }
}
