/*
 * Downloads a transfer task's file on an AsyncTask. onPreExecute shows dialog 0 at zero.
 * doInBackground writes each block at its offset in a RandomAccessFile and publishes a percent,
 * which onProgressUpdate sets on the dialog. onPostExecute dismisses the dialog, then either
 * deletes the file on failure or calls endDownload and opens it.
 */
package com.nornezo.wasudisk.act;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cloud.response.DiskApi;
import com.cloud.response.DownloadTaskResponse;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.Logger;

import java.io.File;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * The viewer's download-then-open: fetches the task's blocks into task.name behind dialog 0, then
 * opens the file. downloadCancelled set by the dialog's cancel stops it.
 */
@SuppressWarnings("rawtypes")
final class DownloadAsyncTask extends AsyncTask {
	final FileListViewerAct activity;
	private final DownloadTaskResponse task;
	private final File file;

	public DownloadAsyncTask(FileListViewerAct parent, DownloadTaskResponse task) {
		this.activity = parent;
		this.task = task;
		// task.filePath must be set by the caller; a null path makes this constructor throw.
		this.file = new File(task.filePath);
	}

	@SuppressWarnings("unchecked")
	private File download() {
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// Any old file is replaced so that stale bytes past the new size cannot remain.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
			HttpClient httpClient = new DefaultHttpClient();
			// The connection timeout is in milliseconds, so 50 seconds; only the connect timeout
			// is set here.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000);
			long total = task.getSize().longValue();
			long startPos = 0;
			// Same blocks as the transfer queue: 256 KiB each, filerange "start-(start+size)".
			do {
				// The last block takes the remainder: a total of 600000 gives blocks of 262144,
				// 262144 and 75712.
				int blockSize = (int) Math.min(0x40000, total - startPos);
				HttpPut httpPut = new HttpPut(task.getTransferUrl());
				httpPut.setHeader("method", "down");
				httpPut.setHeader("taskNo", task.getTaskNo());
				httpPut.setHeader("filerange", startPos + "-" + (startPos + blockSize));
				httpPut.setHeader("stid", task.getTaskId());
				HttpResponse httpResponse = httpClient.execute(httpPut);
				int code = httpResponse.getStatusLine().getStatusCode();
				// Both 200 and 206 count as success; any other status returns null and requests no
				// further blocks.
				if (code != HttpStatus.SC_OK && code != HttpStatus.SC_PARTIAL_CONTENT) {
					Logger.error("download-->", "open download error:" + code);
					randomAccessFile.close();
					return null;
				}
				byte[] b = EntityUtils.toByteArray(httpResponse.getEntity());
				randomAccessFile.seek(startPos);
				randomAccessFile.write(b, 0, b.length);
				startPos += blockSize;
				// The percent uses the bytes written so far: 262144 of 600000 gives 43, and a zero
				// total reports 100.
				publishProgress(new Integer[] { Integer.valueOf(total == 0 ? 100 : (int) (startPos * 100L / total)) });
			} while (startPos < total && !activity.downloadCancelled);
			randomAccessFile.close();
			return activity.downloadCancelled ? null : file;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return download();
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		activity.downloadDialog.setProgress(((Integer) values[0]).intValue());
	}

	@Override
	protected final void onPostExecute(Object result) {
		try {
			// Dismissing can throw if the dialog is not showing; that is ignored so the cleanup
			// below still runs.
			activity.dismissDialog(0);
		} catch (Exception e) {
		}
		if (result == null) {
			file.delete();
			if (!activity.downloadCancelled)
				Toast.makeText(activity, R.string.m_download_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		new DiskApi().endDownload(task);
		FileListViewerAct.openFile(activity, (File) result);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showDialog(0);
		activity.downloadDialog.setProgress(0);
	}
}
