/*
 * Runs BaseAct.uploadPendingFiles on the looper thread this handler is bound to, once for each
 * message received.
 */
package com.nornezo.wasudisk.act;

import android.os.Handler;
import android.os.Message;

/**
 * Any message runs the pending-upload pass on this handler's thread. The message content is
 * ignored.
 */
final class PendingUploadHandler extends Handler {
  
    public final void handleMessage(Message message) {
        BaseAct.uploadPendingFiles();
    }
}
