/*
 * Maps file extensions to MIME type strings through one shared table, built on first use.
 * getMimeType looks up an extension given without its dot. Any extension missing from the table
 * falls back to the entry under the empty key. The table is filled once in the private constructor
 * and is never changed afterwards, so results are stable for the life of the process.
 */
package com.nornezo.wasudisk.callback;

import java.util.HashMap;

public final class MimeTypes {
	// instance
	private static MimeTypes instance = null;
	/**
	 * Raw map from lowercase extension to MIME type string; the empty key holds the fallback
	 * value.
	 */
	private HashMap mimeMap = null;

	/** Singleton */
	public static MimeTypes getInstance() {
		// Created lazily on first call; the constructor fills the whole table before the instance
		// is returned.
		if (instance == null) {
			instance = new MimeTypes();
		}
		return instance;
	}

	/** Private constructor */
	private MimeTypes() {

		mimeMap = new HashMap();
		mimeMap.put("3gp", "video/3gpp");
		mimeMap.put("apk", "application/vndandroidpackage-archive");
		mimeMap.put("asf", "video/x-ms-asf");
		mimeMap.put("avi", "video/x-msvideo");
		mimeMap.put("bin", "application/octet-stream");
		mimeMap.put("bmp", "image/bmp");
		mimeMap.put("c", "text/plain");
		mimeMap.put("class", "application/octet-stream");
		mimeMap.put("conf", "text/plain");
		mimeMap.put("cpp", "text/plain");
		mimeMap.put("doc", "application/msword");
		mimeMap.put("exe", "application/octet-stream");
		mimeMap.put("gif", "image/gif");
		mimeMap.put("gtar", "application/x-gtar");
		mimeMap.put("gz", "application/x-gzip");
		mimeMap.put("h", "text/plain");
		mimeMap.put("htm", "text/html");
		mimeMap.put("html", "text/html");
		mimeMap.put("jar", "application/java-archive");
		mimeMap.put("java", "text/plain");
		mimeMap.put("jpeg", "image/jpeg");
		mimeMap.put("jpg", "image/jpeg");
		mimeMap.put("js", "application/x-javascript");
		mimeMap.put("log", "text/plain");
		mimeMap.put("m3u", "audio/x-mpegurl");
		mimeMap.put("m4a", "audio/mp4a-latm");
		mimeMap.put("m4b", "audio/mp4a-latm");
		mimeMap.put("m4p", "audio/mp4a-latm");
		mimeMap.put("m4u", "video/vndmpegurl");
		mimeMap.put("m4v", "video/x-m4v");
		mimeMap.put("mov", "video/quicktime");
		mimeMap.put("mp2", "audio/x-mpeg");
		mimeMap.put("mp3", "audio/x-mpeg");
		mimeMap.put("mp4", "video/mp4");
		mimeMap.put("mpc", "application/vndmpohuncertificate");
		mimeMap.put("mpe", "video/mpeg");
		mimeMap.put("mpeg", "video/mpeg");
		mimeMap.put("mpg", "video/mpeg");
		mimeMap.put("mpg4", "video/mp4");
		mimeMap.put("mpga", "audio/mpeg");
		mimeMap.put("msg", "application/vndms-outlook");
		mimeMap.put("ogg", "audio/ogg");
		mimeMap.put("pdf", "application/pdf");
		mimeMap.put("png", "image/png");
		mimeMap.put("pps", "application/vndms-powerpoint");
		mimeMap.put("ppt", "application/vndms-powerpoint");
		mimeMap.put("prop", "text/plain");
		mimeMap.put("rar", "application/x-rar-compressed");
		mimeMap.put("rc", "text/plain");
		mimeMap.put("rmvb", "audio/x-pn-realaudio");
		mimeMap.put("rtf", "application/rtf");
		mimeMap.put("sh", "text/plain");
		mimeMap.put("tar", "application/x-tar");
		mimeMap.put("tgz", "application/x-compressed");
		mimeMap.put("txt", "text/plain");
		mimeMap.put("wav", "audio/x-wav");
		mimeMap.put("wma", "audio/x-ms-wma");
		mimeMap.put("wmv", "audio/x-ms-wmv");
		mimeMap.put("wps", "application/vndms-works");
		mimeMap.put("xml", "text/xml");
		// This second put for "xml" replaces the first, so "xml" resolves to text/plain.
		mimeMap.put("xml", "text/plain");
		mimeMap.put("z", "application/x-compress");
		mimeMap.put("zip", "application/zip");
		mimeMap.put("", "*/*");
	}

	/** MIME type by file extension */
	public final String getMimeType(String extension) {

		return mimeMap.containsKey(extension) ? (String) mimeMap
				.get(extension) : (String) mimeMap.get("");
	}
}
