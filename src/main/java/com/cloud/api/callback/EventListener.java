package com.cloud.api.callback;

import com.cloud.response.TaskResponse2;

/**
 * Inherited by FullCallback; a new abstract method here forces every FullCallback implementer to
 * change.
 */
public interface EventListener {

	void endDownload(TaskResponse2 task);

	void requestDownloadTask(String fileId, String busiParam);
}
