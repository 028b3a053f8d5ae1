package com.nornezo.wasudisk.act;

import android.view.MotionEvent;
import android.view.View;

import com.nornezo.wasudisk.R;

/**
 * Highlights a row while a finger is down on it or moving over it.
 */
final class DownloadItemTouchListener implements View.OnTouchListener
{
	final DownloadTaskAdapter adapter;
	
	DownloadItemTouchListener(DownloadTaskAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		// Actions 0 and 2 are MotionEvent.ACTION_DOWN and ACTION_MOVE. Any other action restores
		// white.
		if (event.getAction() == 0 || event.getAction() == 2)
		{
			// -3355444 is the ARGB int 0xFFCCCCCC.
			view.setBackgroundColor(-3355444);
		}
		else
		{
			view.setBackgroundColor(this.adapter.activity.getResources().getColor(R.color.white));
		}
		
		// Returns false so the event is not consumed and the click listener still fires.
		return false;
	}
}
