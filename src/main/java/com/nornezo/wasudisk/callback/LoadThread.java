/*
 * Downloads a URL on its own thread and stores the bytes in the cache database under that URL. It
 * then posts them to the handler.
 */
package com.nornezo.wasudisk.callback;

import android.os.Handler;
import android.os.Message;

import com.nornezo.wasudisk.database.CacheDatabase;
import com.nornezo.wasudisk.database.CacheEntry;

final class LoadThread extends Thread {
	
	final ResourceLoader owner;
	private final Handler handler;
	private final String url;
	
	LoadThread (final ResourceLoader owner, final String url, final Handler handler) {
		
		this.owner = owner;
		
		this.url = url;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		
		byte[] bytes = ResourceLoader.downloadBytes(this.url);

		CacheEntry entry = new CacheEntry(this.url, bytes);
		// The entry is saved even when the download returned null bytes; getOrFetch treats null
		// data as a miss.
		CacheDatabase.getInstance(null).saveEntry(entry);
		
		Message msg = handler.obtainMessage(0, bytes);
		handler.sendMessage(msg);
	}
}
