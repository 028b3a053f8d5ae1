/*
 * Plain holder pairing a cache URL with its stored bytes.
 */
package com.nornezo.wasudisk.database;

final public class CacheEntry {
	public String url;
	public byte[] data;

	public CacheEntry(String url, byte[] data) {
		this.url = url;
		this.data = data;
	}
}
