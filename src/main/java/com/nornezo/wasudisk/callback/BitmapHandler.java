/*
 * Delivers a downloaded bitmap to the callback on the handler's thread.
 */
package com.nornezo.wasudisk.callback;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class BitmapHandler extends Handler {

	private final BitmapCallback callback;
	private final String path;

	BitmapHandler(BitmapCallback callback, String path) {
		this.callback = callback;
		this.path = path;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null object from a failed decode is dropped, so the callback runs only for a decoded
		// bitmap.
		if (msg.obj != null) {
			Bitmap bitmap = (Bitmap) msg.obj;
			callback.onBitmapLoaded(bitmap);
		}
	}
}
