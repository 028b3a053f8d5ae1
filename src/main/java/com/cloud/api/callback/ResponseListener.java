/*
 * Receives each request's outcome: a parsed Property on success, or an IdMessage on error.
 */
package com.cloud.api.callback;

import com.cloud.response.IdMessage;

/**
 * Both methods receive the originating Command, so one handler can tell requests apart.
 */
public interface ResponseListener {

	void onResponse(Property property, Command requestCmd);

	void onError(IdMessage error, Command requestCmd);
}
