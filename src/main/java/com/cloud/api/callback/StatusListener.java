package com.cloud.api.callback;

public interface StatusListener {

	void setFlags(String id, Boolean editable, Boolean highlighted);

	void setCount(String type, Integer count);

	void setEnabled(String id, String type, Boolean visible);

	/**
	 * Argument order differs from the other setters: status comes before id.
	 */
	void setDetail(String status, String id, String path, Integer position);

	void setLimit(String id, Integer limit);

	void reset();

	void setText(String id, String text);
}
