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
            // 0 is SCROLL_STATE_IDLE: once scrolling stops, visible cells are refreshed so they
            // can load.
            case 0:
                FileThumbAct.scrolling = false;
                this.activity.refreshThumbnails();
                return;
            // 1 and 2 are touch-scroll and fling, where network loads are held back.
            case 1:
                FileThumbAct.scrolling = true;
                return;
            case 2:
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
