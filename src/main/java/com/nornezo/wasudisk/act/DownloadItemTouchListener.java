/*
 * Gives download rows a pressed look by switching the background between light grey and the white
 * color resource as touch events arrive.
 */
package com.nornezo.wasudisk.act;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.nornezo.wasudisk.R;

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
		// Down and move highlight the row; any other action restores white.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
		{
			view.setBackgroundColor(Color.LTGRAY);
		}
		else
		{
			view.setBackgroundColor(this.adapter.activity.getResources().getColor(R.color.white));
		}
		
		// Returning false leaves the event unconsumed, so the row's click listener still fires and
		// opens the task menu.
		return false;
	}
}
