/*
 * Declares the two download calls: requesting a transfer task for a file, and ending a finished
 * task.
 */
package com.cloud.api.callback;

import com.cloud.response.DownloadTaskResponse;

/**
 * Inherited by DiskService; a new abstract method here forces every DiskService implementer to
 * change.
 */
public interface DownloadRequests {

	void endDownload(DownloadTaskResponse task);

	void requestDownloadTask(String fileId, String busiParam);
}
