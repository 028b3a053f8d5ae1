package com.cloud.api.callback;

import com.cloud.response.DownloadTaskResponse;

/**
 * Inherited by FullCallback; a new abstract method here forces every FullCallback implementer to
 * change.
 */
public interface DownloadRequests {

	void endDownload(DownloadTaskResponse task);

	void requestDownloadTask(String fileId, String busiParam);
}
