/*
 * Hands bytes posted by a LoadThread to the callback, on the handler's thread. It passes along the
 * data object given at construction.
 */
package com.nornezo.wasudisk.callback;

import android.os.Handler;
import android.os.Message;

final class LoadHandler extends Handler {
	
	final ResourceLoader owner;
	private final LoadCallback callback;
	private final Object data;
	private final String cacheKey;

	LoadHandler (final ResourceLoader owner, final LoadCallback callback, final Object data, final String cacheKey) {
		
		this.owner = owner;
		
		this.callback = callback;
		this.data = data;
		this.cacheKey = cacheKey;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		// The bytes may be null when the download failed.
		callback.onLoaded((byte[])msg.obj, this.data);
	}
}
