/*
 * Gives upload rows a pressed look: light grey while the finger is down or moving, and the white
 * colour resource for any other action, such as up or cancel.
 */
package com.nornezo.wasudisk.act;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.nornezo.wasudisk.R;

final class UploadItemTouchListener implements View.OnTouchListener {
	UploadItemTouchListener(UploadTaskAdapter parent) {
		this.owner = parent;
	}

	final UploadTaskAdapter owner;

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			view.setBackgroundColor(Color.LTGRAY);
		} else {
			view.setBackgroundColor(owner.activity.getResources().getColor(
					R.color.white));
		}
		// Returning false leaves the event unconsumed, so the row's click listener still fires.
		return false;
	}

}
