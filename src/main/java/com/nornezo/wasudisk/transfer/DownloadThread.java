/*
 * Downloads the blocks of DownloadService's current task in order, from task.curBlock onward. Each
 * reply is written at its block's start offset in the local file. After every block, whether it
 * succeeded or not, the thread calls the service's updateProgress and then waits half a second. It
 * stops after the last block, on cancellation, or after the first failure, which also clears the
 * service's busy flag.
 */
package com.nornezo.wasudisk.transfer;

import com.nornezo.wasudisk.callback.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

final class DownloadThread extends Thread {
	final DownloadService service;

	DownloadThread(DownloadService downloadService) {
		this.service = downloadService;
	}

	@Override
	public void run() {
		this.service.cancelled = false;

		try {
			int blockIndex = this.service.task.curBlock;
			int blockCount = this.service.task.blocks.size();

			// The parent directory is everything before the last '/' of filePath, and it is
			// created if missing.
			File dir = new File(this.service.task.filePath.substring(0, this.service.task.filePath.lastIndexOf("/")));
			if (!dir.exists()) {
				dir.mkdirs();
			}
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000);
			File localFile = new File(this.service.task.filePath);
			// The local file is deleted and recreated empty when the download starts from block 0.
			if (blockIndex == 0)
				localFile.delete();
			// When resuming from a later block the existing file is kept, because createNewFile
			// leaves an existing file alone, so blocks already written stay in place.
			RandomAccessFile randomAccessFile = null;
			try {
				localFile.createNewFile();
				randomAccessFile = new RandomAccessFile(localFile, "rw");
			} catch (IOException e) {
				e.printStackTrace();
				// With hasError set, the block loop below does not run.
				this.service.task.hasError = true;
				// Reported and released as a failed block is, so the next download can start.
				this.service.busy = false;
				this.service.updateProgress(false);
			}

			while ((!this.service.cancelled) && (blockIndex < blockCount) && (!this.service.task.hasError)) {
				TransferBlock transferBlock = (TransferBlock) this.service.task.blocks.get(blockIndex);
				try {
					HttpPut httpPut = new HttpPut(this.service.task.transferUrl);
					httpPut.setHeader("method", "down");
					httpPut.setHeader("taskNo", this.service.task.taskNo);
					// The range header is startPos and endPos joined by '-', such as "0-1023" for
					// a block with those bounds.
					httpPut.setHeader("filerange", transferBlock.startPos + "-" + transferBlock.endPos);
					httpPut.setHeader("stid", this.service.task.taskId);
					Logger.debug("download", transferBlock.startPos + "-" + transferBlock.endPos);

					System.out.println("---begin download");
					HttpResponse httpResponse = httpClient.execute(httpPut);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK
							|| (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT)) {
						// Both 200 and 206 count as success. The whole reply body is held in
						// memory and written at startPos, whatever its length.
						byte[] b = EntityUtils.toByteArray(httpResponse.getEntity());
						Logger.debug("download size", "" + b.length);
						randomAccessFile.seek(transferBlock.startPos.longValue());
						randomAccessFile.write(b, 0, b.length);
						System.out.println("---end download");
						blockIndex++;
						// curBlock is kept on the task, and updateProgress saves it, so a later
						// start from the saved record resumes after this block.
						this.service.task.curBlock = blockIndex;
					} else {
						this.service.task.hasError = true;
						this.service.busy = false;
						Logger.error("download-->",
								"startDownload download error:" + httpResponse.getStatusLine().getStatusCode());
					}
				} catch (Exception e) {
					e.printStackTrace();
					this.service.task.hasError = true;
					this.service.busy = false;
				}
				this.service.updateProgress(false);
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			}
			httpClient.getConnectionManager().shutdown();
			randomAccessFile.close();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}
}
