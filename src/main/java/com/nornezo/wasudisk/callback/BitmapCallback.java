/*
 * Callback interface through which a loaded bitmap is delivered to whoever requested it.
 */
package com.nornezo.wasudisk.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {

	public void onBitmapLoaded(Bitmap bitmap);

}
