/*
 * Loads images from a local file cache and falls back to an asynchronous download that stores the
 * result for later. loadBitmap tries decodeLocal first. On a miss it queues a BitmapDownloadTask
 * on the shared TaskExecutor, which saves through compressToJpeg and saveFile and then posts to a
 * BitmapHandler. md5 gives an uppercase hex digest of a string.
 */
package com.nornezo.wasudisk.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 图片异步本地加载工具类，提供图片存放及取得功能，存放路径为安置根目录中的imageCache
 */
public class ImageCacheUtil {

	/**
	 * 从本地获取图片
	 * 
	 * @param path
	 *            指定文件绝对路径
	 * @return 图片，如果未抓取或者抓取失败，返回null，成功则返回图片
	 */
	public static Bitmap decodeLocal(String path) {
		Bitmap bitmap = null;
		File f = new File(path);
		if (f.exists()) {
			bitmap = BitmapFactory.decodeFile(path);
			// Each successful read updates the file's modification time to now, so the timestamp
			// records recent use of the cached image.
			f.setLastModified(System.currentTimeMillis());
		}
		return bitmap;
	}

	/**
	 * 先从本地获取图片，否则从网络下载
	 * 
	 * @param path
	 *            本地目录
	 * @param url
	 *            下载连接
	 * @param bitmapCallback
	 *            回调
	 * @return 本地图片或者null
	 */
	public static Bitmap loadBitmap(final String path, final String url, final BitmapCallback bitmapCallback) {
		// 先读取本地图片
		Bitmap bitmap = decodeLocal(path);
		// On a miss this returns null at once. The bitmap arrives later through the callback, on
		// the looper of the thread that created the handler.
		if (bitmap == null) {
			// 没有读取到本地图片,开启子线程下载图片
			Handler handler = new BitmapHandler(bitmapCallback, path);
			BitmapDownloadTask downloadtask = new BitmapDownloadTask(url,
					path, handler);
			TaskExecutor.getInstance().execute(downloadtask);
		}
		return bitmap;
	}

	/**
	 * 获得保存图片文件的目录路径
	 * 
	 * @return 图片文件夹绝对路径
	 */
	public static String getCacheDir() {
		return StorageConfig.baseDir + "imageCache/";
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param path
	 *            要保存的文件路径
	 * @param bytes
	 *            图片流
	 * @throws IOException
	 */
	public static void saveFile(String path, byte[] bytes) throws IOException {
		File destFile = new File(path);
		// An existing file is never overwritten, even if the new bytes differ.
		if (destFile.exists())
			return; // 返回表示已存在这个文件
		File destDir = destFile.getParentFile();
		if (!destDir.exists())
			destDir.mkdirs();
		destFile.createNewFile();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(bytes);
			out.flush();
		}
	}

	/**
	 * 将Bitmap转换成jpg格式的byte
	 * 
	 * @param bm
	 * @return jpg数据
	 */
	public static byte[] compressToJpeg(Bitmap bm) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return bos.toByteArray();
	}

	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			byte[] bytes = digest.digest();
			StringBuffer md5Str = new StringBuffer();
			int digital;
			for (int i = 0; i < bytes.length; i++) {
				// Adding 256 maps a signed byte into 0..255, so -1 becomes 255. Values below 16
				// then get a leading zero, so 10 becomes "0a" before the final uppercase.
				digital = bytes[i];

				if (digital < 0) {
					digital += 256;
				}
				if (digital < 16) {
					md5Str.append("0");
				}
				md5Str.append(Integer.toHexString(digital));
			}
			return md5Str.toString().toUpperCase();
		} catch (Exception e) {
			// If hashing fails, the input string is returned unchanged instead of a digest.
			return str;
		}

	}
}
