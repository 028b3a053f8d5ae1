/*
 * Fetches resource bytes by URL, with a database cache in front. getOrFetch returns cached bytes
 * at once. On a miss it returns null and starts a LoadThread. The thread downloads with
 * downloadBytes, stores the entry, and posts the bytes to a LoadHandler, which calls the callback
 * with the caller's data object.
 */
package com.nornezo.wasudisk.callback;

import com.nornezo.wasudisk.database.CacheDatabase;
import com.nornezo.wasudisk.database.CacheEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class ResourceLoader {
	
	private static byte[] readStream(InputStream inputStream) throws IOException {
        
        byte[] buffer = null;
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        // Copies one byte per read call until end of stream, building the whole resource in
        // memory.
        while ((ch = inputStream.read()) != -1) {            
            bytestream.write(ch);                
        }            
        buffer = bytestream.toByteArray();            
        bytestream.close();      
        
        return buffer;
    }
	
	public static byte[] downloadBytes (final String url) {
		
		byte[] bytes = null;
		
		try {
			URL resourceUrl = new URL(url);
			try (InputStream inputStream = (InputStream)resourceUrl.getContent()) {
				bytes = readStream(inputStream);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bytes;
	}
	
	public final byte[] getOrFetch (final String url, final Object args, LoadCallback callback) {
		
		byte[] bytes = null; 
		
		//先从缓存中读取
		CacheDatabase db = CacheDatabase.getInstance(null);
		CacheEntry entry = db.loadEntry(url);
		
		// An entry whose data is null counts as a miss and triggers a fresh download.
		if (entry != null && entry.data != null) {
			bytes = entry.data;	
		} else {
			LoadHandler handler = new LoadHandler(this, callback, args, url);
			// The bytes reach the caller only through the callback on a miss; the return value of
			// this call stays null.
			LoadThread loadThread = new LoadThread(this, url, handler);
			loadThread.start();
		}
		
		return bytes;	
	}
}
