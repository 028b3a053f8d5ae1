package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nornezo.wasudisk.R;

final class UploadTypeClick implements DialogInterface.OnClickListener {
    UploadTypeClick(BaseAct activity) {
        super();
        this.activity = activity;
    }

    /**
     * Index 0 picks images with code 1, 1 picks videos with code 2, and 2 opens the local file list. An
     * exception shows a failure toast, and the dialog is dismissed either way.
     */
    public final void onClick(DialogInterface dialog, int which) {
        try {
            BaseAct.recordEvent("ean_upload_type", "");
            if (which == 0) {
                BaseAct.pickContent(activity, "image/*", 1);
            } else if (which == 1) {
                BaseAct.pickContent(activity, "video/*", 2);
            } else if (which == 2) {
                BaseAct.openLocalFileList(activity);
            }
        } catch (Exception e) {
            activity.showToastRes(R.string.failed_tip, Toast.LENGTH_LONG);
        }
        dialog.dismiss();
    }
    
    final BaseAct activity;
}
