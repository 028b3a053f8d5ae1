/*
 * Decides on a background thread whether pending log records are due for upload and, if so, packs
 * them into one payload. It reads the record count and last upload time from BaseAct.logStore and
 * tests them against AppConfig's reporting settings. It then joins the records, compresses them
 * and posts a map with "data" and "ids" to BaseAct.logSyncHandler. The network call itself happens
 * in that handler.
 */
package com.nornezo.wasudisk.act;

import android.os.Message;

import com.cloud.core.util.zip.ZlibCodec;
import com.app.util.AppConfig;
import com.app.util.UserSession;
import com.nornezo.wasudisk.cache.FileRecord;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Background job that packs pending log records and posts them to logSyncHandler, which sends them on
 * its own thread.
 */
final class LogSyncThread extends Thread {
    /**
     * force bypasses the time and count tests but not AppConfig.reportUseable.
     */
    LogSyncThread(boolean force) {
        this.force = force;
    }

    public final void run() {
        // Any exception ends the run with nothing sent, and this thread schedules no retry.
        try {
            String userId = UserSession.getInstance().userId;
            int count = BaseAct.logStore.countLogs(userId);
            long lastTime = BaseAct.logStore.getLastLogTime();
            // The interval is compared in ms. For example, a reportBetweenTime of 30 means
            // 30*60*1000 = 1,800,000 ms since the last upload.
            long now = System.currentTimeMillis();
            // Send when forced, once the interval has passed, or when enough records are pending
            if ((AppConfig.reportUseable) && ((force) || (now - lastTime >= AppConfig.reportBetweenTime * 60 * 1000) || (count >= AppConfig.reportCount))) {
                // count, read above and already tested against reportCount, is also the size
                // passed to the query.
                ArrayList records = BaseAct.logStore.queryLogs(userId, count);
                StringBuffer dataBuffer = new StringBuffer();
                StringBuffer idBuffer = new StringBuffer();
                // "ids" lists each record's type, and "data" joins the records' toString output in
                // the same order.
                for (FileRecord record : (ArrayList<FileRecord>) records) {
                    idBuffer.append(record.type).append(",");
                    dataBuffer.append(record.toString());
                }
                // Drops the trailing comma, so "3,5," becomes "3,5".
                idBuffer.deleteCharAt(idBuffer.length() - 1);
                byte[] byteBuffer = null;
                try {
                    // If encoding fails, byteBuffer stays null and is handed to compress as null.
                    byteBuffer = dataBuffer.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The payload is the UTF-8 text of all records, compressed with ZlibCodec.
                byte[] compressed = ZlibCodec.compress(byteBuffer);
                HashMap map = new HashMap();
                map.put("data", compressed);
                map.put("ids", idBuffer.toString());
                Message message = Message.obtain();
                message.obj = map;
                BaseAct.logSyncHandler.sendMessage(message);
            }
        } catch (Exception ex) {
        }
    }

    private final boolean force;
}
