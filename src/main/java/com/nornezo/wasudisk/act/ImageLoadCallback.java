/*
 * Receives loaded image bytes and shows them in the ImageView passed as the source object; null
 * data leaves the view unchanged.
 */
package com.nornezo.wasudisk.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nornezo.wasudisk.callback.LoadCallback;

//图片加载回调
final class ImageLoadCallback implements LoadCallback {
	
	final SearchResultAdapter resultAdapter;
	
	ImageLoadCallback(final SearchResultAdapter resultAdapter) {
		this.resultAdapter = resultAdapter;
	}
	
	@Override
	public final void onLoaded(final byte[] bufferData, final Object sourceObject) {
		
		if (bufferData != null) {
			final BitmapFactory.Options ops = new BitmapFactory.Options();
			// Purgeable decoding lets older Android versions reclaim the bitmap's pixel memory;
			// newer versions ignore the flag.
			ops.inPurgeable = true;
			final Bitmap bitmap = BitmapFactory.decodeByteArray(bufferData, 0, bufferData.length, ops);
			((ImageView) sourceObject).setImageBitmap(bitmap);
		}
		
	}

}
