/*
 * Declares the single request that sends log bytes for a file path.
 */
package com.cloud.api.callback;

public interface LogRequests {

	/**
	 * Inherited by DiskService, so changing this signature affects every DiskService
	 * implementer.
	 */
	void uploadLog(String filePath, byte[] data);
}
