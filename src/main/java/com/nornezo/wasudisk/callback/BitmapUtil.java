/*
 * Renders the photo_loading drawable into a new ARGB_8888 bitmap of a requested width, for use as
 * a placeholder.
 */
package com.nornezo.wasudisk.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.nornezo.wasudisk.R;

public final class BitmapUtil {

	/**
	 * The photo placeholder drawn into a bitmap as wide as width, keeping the drawable's aspect
	 * ratio (square when it has none). Never returns null.
	 */
	public static Bitmap decodeScaled(Context context, int width) {
		Drawable drawable = context.getResources().getDrawable(R.drawable.photo_loading);
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Example: a 200x100 drawable at width 300 gives 300*100/200 = 150. The division is
		// integer, so fractions are dropped.
		int height = (w > 0 && h > 0) ? width * h / w : width;
		// width must be positive, and the computed height must be at least 1, or createBitmap
		// throws. For example, width 1 on a 3x1 drawable gives height 0.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
