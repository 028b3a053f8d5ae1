/*
 * Declares the two upload calls: requesting a transfer task with the file's name, size, time and
 * checksums, and ending that task.
 */
package com.cloud.api.callback;

import com.cloud.response.TaskResponse;

import java.util.Date;

public interface UploadRequests {

	void endUpload(TaskResponse task);
	
	/**
	 * size and lastModified are reference types and may be null; check before unboxing or
	 * formatting.
	 */
	void requestUploadTask(String dirId, String fileName, Long size, Date lastModified, String md5, String crc32, String busiParam);

}
