package com.cloud.api.callback;

/**
 * Part of FullCallback; adding an abstract method breaks every FullCallback implementation.
 */
public interface VideoRequests {

	void requestVideoUrl(String diskId);
}
