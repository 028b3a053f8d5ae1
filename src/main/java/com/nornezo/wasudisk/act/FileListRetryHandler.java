package com.nornezo.wasudisk.act;

import android.os.Handler;
import android.os.Message;

/**
 * Retry step for a failed address lookup. message.obj must be a String "count|id"; a missing '|'
 * throws.
 */
final class FileListRetryHandler extends Handler {
    final FileListViewerAct activity;

    FileListRetryHandler(FileListViewerAct act) {
        this.activity = act;
    }

    @Override
    public final void handleMessage(Message message) {
        String[] split = ((String) message.obj).split("\\|");
        int parseInt = Integer.parseInt(split[0]);
        String str = split[1];
        System.out.println("地址获取失败：count=" + parseInt + ",entity.id=" + str);
        // Retries while count is below 4, e.g. "2|x" requests again with 3; at 4 it falls back to
        // castToTv.
        if (parseInt < 4) {
            parseInt++;
            FileListViewerAct.startVideoUrlRequest(this.activity, parseInt, str);
        } else {
            this.activity.castToTv();
        }
    }
}
