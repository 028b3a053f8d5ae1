package com.cloud.api.callback;

public interface LogRequests {

	/**
	 * Inherited by FullCallback, so changing this signature affects every FullCallback
	 * implementer.
	 */
	void uploadLog(String filePath, byte[] data);
}
