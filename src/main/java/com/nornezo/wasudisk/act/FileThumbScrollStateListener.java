package com.nornezo.wasudisk.act;

import android.widget.AbsListView;

/**
 * Sets scrolling from the scroll state. getView only starts network thumbnail loads while
 * the flag is false.
 */
final class FileThumbScrollStateListener implements AbsListView.OnScrollListener {
    final FileThumbAct activity;

    FileThumbScrollStateListener(FileThumbAct fileThumbAct) {
        this.activity = fileThumbAct;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            // Once scrolling stops, visible cells are refreshed so they can load.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                FileThumbAct.scrolling = false;
                this.activity.refreshThumbnails();
                return;
            // While touch-scrolling or flinging, network loads are held back.
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                FileThumbAct.scrolling = true;
                return;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                FileThumbAct.scrolling = true;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }
}
