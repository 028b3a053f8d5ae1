/*
 * Computes a file's MD5 digest as lowercase hex by streaming the file through a 1 MiB buffer. A
 * null or missing file yields null.
 */
package com.nornezo.wasudisk.callback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
	/**
	 * Algorithm names are matched case-insensitively by MessageDigest, so "Md5" selects MD5.
	 */
	public static String algorithm = "Md5";
	public static int bufferSize = 1024 * 1024;

	public static String computeMd5(File file) throws IOException,
			NoSuchAlgorithmException {
		if (file != null && file.exists()) {
			MessageDigest algorithmInstance = MessageDigest
					.getInstance(algorithm);

			InputStream is = new FileInputStream(file);

			byte[] buffer = new byte[bufferSize];
			while (true) {
				int read = is.read(buffer, 0, bufferSize);
				if (read <= 0) {
					break;
				}
				algorithmInstance.update(buffer, 0, read);
			}

			is.close();
			return toHexString(algorithmInstance.digest());
		} else {
			return null;
		}
	}

	// Hex编码
	private static String toHexString(byte[] buffer) {
		String hash = "";
		for (int i = 0; i < buffer.length; i++) {
			// Masking with 0xFF turns the signed byte into 0..255, and a single hex digit is
			// zero-padded, so byte 0x0A yields "0a".
			String hex = Integer.toHexString(buffer[i] & 0xFF);
			if (hex.length() == 1) {
				hash += "0";
			}
			hash += hex;
		}
		return hash;
	}
}
