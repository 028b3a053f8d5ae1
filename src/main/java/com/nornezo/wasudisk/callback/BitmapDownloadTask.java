/*
 * Downloads an image on a worker thread and decodes it. A decoded bitmap is cached as JPEG at the
 * save path, then the result is posted to the handler.
 */
package com.nornezo.wasudisk.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class BitmapDownloadTask implements Runnable {
	private final String imageUrl;
	private final String savePath;
	private final Handler resultHandler;

	BitmapDownloadTask(String imageUrl, String savePath,
			Handler resultHandler) {
		this.imageUrl = imageUrl;
		this.savePath = savePath;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imageUrl);
			URLConnection conn = url.openConnection();
			// Connection attempts give up after 5000 ms; no read timeout is set.
			conn.setConnectTimeout(5000);
			conn.connect();
			try (InputStream is = new BufferedInputStream(conn.getInputStream(),
					8192)) {
				bitmap = BitmapFactory.decodeStream(is);
			}
			// Only a decoded bitmap is written to disk, but a null result from a failed decode is
			// still posted to the handler.
			if (bitmap != null) {
				byte[] data = ImageCacheUtil.compressToJpeg(bitmap);
				ImageCacheUtil.saveFile(this.savePath, data);
			}
			Message msg = resultHandler.obtainMessage();
			msg.obj = bitmap;
			resultHandler.sendMessage(msg);
		} catch (IOException e) {
			Logger.error(ImageCacheUtil.class.getName(), "保存sd卡失败");

		}
	}

}
