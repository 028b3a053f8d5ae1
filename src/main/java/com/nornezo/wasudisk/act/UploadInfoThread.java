/*
 * Gathers an upload's metadata on a background thread, including an MD5 computed from the file's
 * contents, and sends it as one Message bundle to BaseAct.uploadTaskHandler.
 */
package com.nornezo.wasudisk.act;

import android.os.Bundle;
import android.os.Message;

import com.nornezo.wasudisk.callback.Md5Util;

import java.io.File;
import java.net.URLEncoder;

final class UploadInfoThread extends Thread {
    private final File file;

    UploadInfoThread(File file) {
        this.file = file;
    }

    @Override
    final public void run() {
        try {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            // The target folder id is read when the thread runs, so it is whatever
            // BaseAct.currentEntity holds at that moment.
            bundle.putString("dirId", BaseAct.currentEntity.id);
            // The name is URL-encoded with the platform's default charset.
            bundle.putString("fileName", URLEncoder.encode(this.file.getName()));
            bundle.putLong("fileLength", this.file.length());
            bundle.putLong("modifyDateLong", this.file.lastModified());
            String md5 = Md5Util.computeMd5(this.file);
            bundle.putString("hashString", md5);
            bundle.putString("crc32String", "crc32");
            bundle.putString("uploadPath", this.file.getAbsolutePath());
            message.setData(bundle);
            BaseAct.uploadTaskHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
