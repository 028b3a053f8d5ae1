/*
 * Click handler that calls confirmUpload on the thumbnail activity, passing the literal string
 * showUploadAlert.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

final class FileThumbUploadAlertListener implements View.OnClickListener {
    final FileThumbAct activity;

    FileThumbUploadAlertListener(FileThumbAct fileThumbAct) {
        this.activity = fileThumbAct;
    }

    @Override
    public final void onClick(View view) {
        this.activity.confirmUpload("showUploadAlert");
    }
}
