/*
 * Downloads an update package over HTTP into update.apk inside the splash activity's update
 * directory, then hands it to the system package installer. onPreExecute shows dialog 0.
 * doInBackground streams the body in 64 KB chunks and reports percent progress to SplashAct.
 * onPostExecute dismisses the dialog and either installs the package or moves on. The loop checks
 * SplashAct's updateCancelled and downloadFailed flags on every chunk, so either flag ends the
 * transfer early; failures are recorded through SplashAct.markDownloadFailed, and the return value
 * is always null.
 */
package com.nornezo.wasudisk.act;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nornezo.wasudisk.callback.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("rawtypes")
final class ApkDownloadTask extends AsyncTask {
	/**
	 * Fixed at construction; onPostExecute checks whether this same file exists to choose between
	 * installing and reporting failure.
	 */
	private File apkFile;
	final SplashAct activity;

	public ApkDownloadTask(SplashAct parent) {
		this.activity = parent;
		apkFile = new File(parent.updateDir, "update.apk");
	}

	@SuppressWarnings("resource")
    private String downloadApk(String... uri) {
		InputStream is;
		try {
			URL localURL = new URL(uri[0]);
			Logger.debug("update apk url:", "" + localURL.getPath());
			HttpURLConnection huc = (HttpURLConnection) localURL
					.openConnection();
			huc.setRequestMethod("GET");
			huc.setConnectTimeout(5000);
			huc.connect();
			// Can be -1 when the server sends no length; the percent then stays 0, and the
			// short-read check below cannot fire because totalRead is never below -1.
			int total = huc.getContentLength();

			if (!apkFile.getParentFile().exists()) {
				apkFile.getParentFile().mkdirs();
			}
			// Any package left from an earlier run is removed first, so the file holds only this
			// download's bytes.
			if (apkFile.exists()) {
				apkFile.delete();
			}
			apkFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(apkFile);
			is = huc.getInputStream();
			int count = 0;
			byte[] buf = new byte[64 * 1024];
			long totalRead = 0L;
			while ((count = is.read(buf)) > 0 && !activity.updateCancelled
					&& !activity.downloadFailed) {
				totalRead += count;
				// For example, with total 2,000,000 and 655,360 bytes read, 65,536,000 / 2,000,000
				// gives 32 percent; totalRead is a long, so multiplying by 100 cannot overflow an
				// int.
				int percent = total > 0 ? (int) (totalRead * 100 / total) : 0;
				activity.updateProgress(new String[] { percent + "" });
				fos.write(buf, 0, count);
				try {
					// Each chunk is followed by a half-second pause, so at most one 64 KB chunk is
					// written per 500 ms.
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			fos.close();
			is.close();
			huc.disconnect();
			// A reply that ends before its length has arrived is a failed download, unless the
			// user cancelled it.
			if (totalRead < total && !activity.updateCancelled) {
				SplashAct.markDownloadFailed(activity);
			}

		} catch (Exception e) {
			e.printStackTrace();
			SplashAct.markDownloadFailed(activity);

		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// execute was given a String array, so params[0] is the download URL.
		return downloadApk((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Logger.debug("update", "dismiss dialog");
		try {
			// Exceptions are swallowed, so a dialog that is no longer showing does not stop the
			// result handling below.
			activity.dismissDialog(0);
		} catch (Exception e) {
		}
		// A missing file or a failure flag both skip the update; a cancelled download that did not
		// fail matches neither branch, and nothing happens here.
		if (!apkFile.exists() || activity.downloadFailed) {
			activity.navigateNext();
			Toast.makeText(activity, "很遗憾，文件下载失败", Toast.LENGTH_LONG).show();
		} else if (!activity.updateCancelled) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// The installer is opened on the file's URI with the package-archive MIME type, and
			// the splash activity finishes so it does not stay behind the installer.
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Override
	protected final void onPreExecute() {
		Logger.debug("update", "show dialog");
		super.onPreExecute();
		activity.showDialog(0);
	}
}
