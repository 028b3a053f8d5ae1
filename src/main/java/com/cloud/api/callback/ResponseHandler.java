package com.cloud.api.callback;

import com.cloud.response.IdMessage;

/**
 * Both methods receive the originating Command, so one handler can tell requests apart.
 */
public interface ResponseHandler {

	void onRequest(Property property, Command requestCmd);

	void onDirResponse(IdMessage m, Command requestCmd);
}
