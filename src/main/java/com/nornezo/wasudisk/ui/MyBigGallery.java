/*
 * Makes a fling move the gallery by one item, sending the D-pad left key for a positive X velocity
 * and the right key otherwise.
 */
package com.nornezo.wasudisk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyBigGallery extends Gallery {
	public MyBigGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 手势从左向右滑动时，切换到前一项
		if (velocityX > 0) {
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}
		// 手势从右向左滑动时，切换到后一项
		else {
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		// super.onFling is never called, so the Gallery's own fling scrolling does not run.
		return false;
	}
}
