/*
 * Runs the static BaseAct.uploadPendingFiles on this handler's looper thread for every message,
 * whatever its contents.
 */
package com.nornezo.wasudisk.transfer;

import android.os.Handler;
import android.os.Message;

import com.nornezo.wasudisk.act.BaseAct;

/**
 * Any message, whatever its what, runs BaseAct.uploadPendingFiles().
 */
final class PendingUploadHandler extends Handler {
    @Override
    final public void handleMessage(Message msg) {
    	BaseAct.uploadPendingFiles();
    }
}
