/*
 * Receiving end of log uploads. LogSyncThread packs the records and posts the map here, and this
 * handler starts the upload through a new DiskApi on the thread it is bound to.
 */
package com.nornezo.wasudisk.act;

import android.os.Handler;
import android.os.Message;

import com.cloud.api.callback.DiskService;
import com.cloud.response.DiskApi;

import java.util.HashMap;

final class LogSyncHandler extends Handler {
   
    /**
     * Expects the map built by LogSyncThread. Its "data" bytes are sent, and "ids" becomes the
     * request tag with currentAct as listener.
     */
    public final void handleMessage(Message message) {
        HashMap map = (HashMap)message.obj;
        byte[] data = (byte[])map.get("data");
        DiskService service = new DiskApi();
        // Results go to whatever activity BaseAct.currentAct holds when the message is handled.
        service.addListener(BaseAct.currentAct);
        service.setTag(map.get("ids"));
        service.uploadLog(BaseAct.deviceInfo, data);
    }
}
