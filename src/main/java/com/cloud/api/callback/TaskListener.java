package com.cloud.api.callback;

import com.cloud.response.TaskResponse;

import java.util.Date;

public interface TaskListener {

	void onTaskInfo(TaskResponse response);
	
	/**
	 * number and timestamp are reference types and may be null; check before unboxing or
	 * formatting.
	 */
	void onRecord(String id, String category, Long number, Date timestamp, String etag, String type, String value);

}
