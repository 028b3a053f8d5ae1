/*
 * Keeps the static FileListAct.scrolling flag in step with the list's scroll state and loads
 * thumbnails once the list comes to rest, so thumbnail work waits until scrolling stops.
 */
package com.nornezo.wasudisk.act;

import android.widget.AbsListView;

final class FileListScrollListener implements AbsListView.OnScrollListener
{
	final FileListAct activity;
	
	FileListScrollListener(FileListAct activity)
	{
		this.activity = activity;
	}

	/**
	 * Left empty, since only changes of scroll state matter here.
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{	
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{	
		switch (scrollState)
		{
			// scrolling stays true while the list moves, whether flung or dragged.
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			{
				FileListAct.scrolling = true;
			}break;
			
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			{
				FileListAct.scrolling = true;
			}break;
			
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			{
				FileListAct.scrolling = false;
				// Called after the flag is cleared, so loadThumbnails runs with scrolling already
				// false.
				this.activity.loadThumbnails();
			}break;
		}
	}
}
