/*
 * Defines storage directories under external storage and manages the cache directory. The
 * constructor creates that directory if it is absent. getCacheSize sums file lengths recursively,
 * and clearCache deletes files while keeping every folder. Every path except wasudiskDir points to
 * the same /wasu/ folder, so clearing the cache also empties the image cache below it.
 */
package com.nornezo.wasudisk.callback;

import android.os.Environment;

import java.io.File;

public final class StorageConfig {

	public static String versionSuffix = "_V7";
	private static StorageConfig instance = null;
	public static String dataDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/wasu/";
	public static String cacheDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/wasu/";
	public static String baseDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/wasu/";
	public static String downloadDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/wasu/";
	public static String wasudiskDir = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/wasudisk/";

	public StorageConfig() {
		File cacheDirFile = new File(cacheDir);
		if (!cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}
	}

	/**
	 * Created lazily; building the instance makes sure cacheDir exists.
	 */
	public static StorageConfig getInstance() {
		if (instance == null) {
			instance = new StorageConfig();
		}
		return instance;
	}

	/**
	 * 获取缓存目录大小
	 * 
	 * @return 缓存目录中文件的总字节数
	 */
	public final long getCacheSize() {
		File cacheDirFile = new File(cacheDir);
		// A missing cache directory counts as zero bytes.
		return cacheDirFile.exists() ? calculateDirSize(cacheDirFile) : 0L;
	}

	private long calculateDirSize(File location) {
		long sum = 0;
		File[] fileArr = location.listFiles();
		for (int i = 0; i < fileArr.length; i++) {
			File currentFile = fileArr[i];
			if (currentFile.isDirectory())
				sum += calculateDirSize(currentFile);
			else
				sum += currentFile.length();
		}
		return sum;
	}

	/**
	 * 清空缓存目录中的文件
	 * 
	 */
	public final void clearCache() {
		File cacheRootFile = new File(cacheDir);
		if (cacheRootFile.exists()) {
			deleteRecursively(cacheRootFile);
		}
	}

	/**
	 * 递归删除
	 * 
	 */
	private void deleteRecursively(File src) {
		File[] fileArr = src.listFiles();
		for (int i = 0; i < fileArr.length; i++) {
			File currentFile = fileArr[i];
			// Subfolders are recursed into but not deleted, so the folder tree remains with no
			// files in it.
			if (currentFile.isDirectory())
				deleteRecursively(currentFile);
			else
				currentFile.delete();
		}
		// 文件夹不删除
	}
}
