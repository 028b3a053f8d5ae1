/*
 * Reloads the upload list from the database whenever a message arrives, so worker threads can
 * trigger a refresh on this handler's thread.
 */
package com.nornezo.wasudisk.act;

import android.os.Handler;
import android.os.Message;

final class UploadRefreshHandler extends Handler {

	UploadRefreshHandler(UploadTaskAdapter parent) {
		this.owner = parent;
	}

	final UploadTaskAdapter owner;

	public final void handleMessage(Message msg) {
		owner.reloadTasks();
	}

}
