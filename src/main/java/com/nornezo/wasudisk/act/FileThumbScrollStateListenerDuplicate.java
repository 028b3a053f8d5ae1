package com.nornezo.wasudisk.act;

import android.widget.AbsListView;

/**
 * Identical to FileThumbScrollStateListener. Idle clears thumbLoadEnabled and refreshes;
 * touch-scroll or fling sets it.
 */
final class FileThumbScrollStateListenerDuplicate implements AbsListView.OnScrollListener {
    final FileThumbAct activity;

    FileThumbScrollStateListenerDuplicate(FileThumbAct fileThumbAct) {
        this.activity = fileThumbAct;
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case 0:
                FileThumbAct.thumbLoadEnabled = false;
                this.activity.refreshThumbnails();
                return;
            case 1:
                FileThumbAct.thumbLoadEnabled = true;
                return;
            case 2:
                FileThumbAct.thumbLoadEnabled = true;
                return;
            default:
                return;
        }
    }
}
