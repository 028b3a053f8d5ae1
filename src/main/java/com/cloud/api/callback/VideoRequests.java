/*
 * Declares the one request that asks for a video URL by diskId.
 */
package com.cloud.api.callback;

/**
 * Part of DiskService; adding an abstract method breaks every DiskService implementation.
 */
public interface VideoRequests {

	void requestVideoUrl(String diskId);
}
