/*
 * A Gallery that draws the sj marker image centred at its top edge and moves one item per fling
 * through D-pad keys: left for a positive X velocity, right otherwise.
 */
package com.nornezo.wasudisk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.nornezo.wasudisk.R;

public class MySmallGallery extends Gallery {

	public MySmallGallery(Context context, android.util.AttributeSet attrs) {
	  super(context, attrs);
	}
    @Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        // The marker is decoded from resources on every draw. With a 480 px wide gallery and a 20
        // px marker, it lands at x 230, 2 px from the top.
        Bitmap marker = BitmapFactory.decodeResource(this.getResources(), R.drawable.sj);
        canvas.drawBitmap(marker,  
                getWidth() / 2 - marker.getWidth() / 2,//即图片在选项中间  
                2,  
                new Paint()); 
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
		return false;
	}
}
