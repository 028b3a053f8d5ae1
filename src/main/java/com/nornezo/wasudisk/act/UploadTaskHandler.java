/*
 * Turns upload details held in a message Bundle into a server upload request. It reads the
 * directory id, name, size, modify time and checksums from the Bundle. The DiskApi call is tagged
 * with the local path, and its results are routed to BaseAct.uploadAct. It then starts a
 * PendingUploadDelayThread, so the next pending-upload pass runs about two seconds later.
 */
package com.nornezo.wasudisk.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cloud.response.DiskApi;
import com.cloud.api.callback.DiskService;

import java.util.Date;

final class UploadTaskHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		String dirId = (String) bundle.get("dirId");
		String name = (String) bundle.get("fileName");
		// The casts unbox, so a missing fileLength or modifyDateLong throws NullPointerException.
		long size = (Long) bundle.get("fileLength");
		long modifyDateLong = (Long) bundle.get("modifyDateLong");
		Date modifyDate = new Date(modifyDateLong);
		String md5 = (String) bundle.get("hashString");
		String crc32 = (String) bundle.get("crc32String");
		String filePath = (String) bundle.get("uploadPath");
		DiskService logicApi = new DiskApi();
		// The tag carries the local file path along with the request to the listener.
		logicApi.setTag(filePath);
		// Results go to BaseAct.uploadAct, not to this handler.
		logicApi.addListener(BaseAct.uploadAct);
		System.out.println("logicListener=" + BaseAct.uploadAct);

		// Only a dot after the first character starts an extension: "a.tar.gz" gives "gz", while
		// ".hidden" and "noext" give "". Example tag: "@ext:gz@size:2048".
		int index = name.lastIndexOf(".");
		String ext = index > 0 ? name.substring(index + 1) : "";
		ext = "@ext:" + ext + "@size:" + size;
		logicApi.requestUploadTask(dirId, name, Long.valueOf(size), modifyDate, md5,
				crc32, ext);
		try {
			// One delay thread per handled message, so each upload request schedules exactly one
			// further pending-upload pass.
			new PendingUploadDelayThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();

		}

	}
}
