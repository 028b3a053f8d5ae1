/*
 * Carries a response Property to FileListViewerAct after a delay. The thread sleeps, checks that
 * the video dialog is still showing, and posts the property's value to videoRetryHandler, which
 * handles it on that handler's thread.
 */
package com.nornezo.wasudisk.act;

import android.os.Message;

import com.cloud.api.callback.Property;

/**
 * Waits five seconds off the main thread, then hands the result to the activity only if the video
 * dialog is still open.
 */
final class FileListVideoPollThread extends Thread {
    final FileListViewerAct activity;

    private final Property result;

    FileListVideoPollThread(FileListViewerAct act, Property property) {
        super();
        this.activity = act;
        this.result = property;
    }

    @Override
    public final void run() {
        try {
            // An interrupted sleep is ignored, so the dialog check still runs early.
            Thread.sleep(5000);
        } catch (Exception e) {
        }

        // isShowing is read from this background thread, while the message is handled on the
        // handler's thread.
        if (this.activity.videoDialog.isShowing()) {
            // Message.obtain may reuse a pooled message; only obj is set here.
            Message message = Message.obtain();
            message.obj = this.result.getValue();
            this.activity.videoRetryHandler.sendMessage(message);
        }
    }
}
