/*
 * Gathers every request interface into one service type and adds addListener and setTag, which
 * callers set before issuing a request, as DeleteClick does.
 */
package com.cloud.api.callback;

import com.app.util.AppConfig;

public interface DiskService extends AccountRequests, DownloadRequests, FileRequests, VideoRequests, LogRequests, UploadRequests {

	/**
	 * Interface fields are static and set once when DiskService is initialized; later
	 * reassignment of these AppConfig fields is not seen here.
	 */
	String VERSION_URL = AppConfig.urlVersion;
	String LOGIN_URL = AppConfig.urlLogin;

	void addListener(ResponseListener listener);

	void setTag(Object tag);
}
