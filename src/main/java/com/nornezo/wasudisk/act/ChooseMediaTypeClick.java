/*
 * Acts on a choice from a four-item list dialog. Items 0 to 2 ask the activity to confirm an
 * upload under a named capture action, and item 3 opens the create-folder dialog.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.os.Environment;

import android.widget.Toast;
import com.nornezo.wasudisk.R;

final class ChooseMediaTypeClick implements DialogInterface.OnClickListener {
    ChooseMediaTypeClick(BaseAct activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // Photo and video capture need mounted external storage. Without it a long toast shows
            // and no confirmation starts.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                activity.confirmUpload("doTakePhoto");
            else
                activity.showToastRes(R.string.no_sdcard, Toast.LENGTH_LONG);
        } else if (which == 1) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                activity.confirmUpload("doVideoCapture");
            else
                activity.showToastRes(R.string.no_sdcard, Toast.LENGTH_LONG);
        } else if (which == 2) {
            // Audio recording goes ahead without the storage check.
            activity.confirmUpload("doRecordAudio");
        } else if (which == 3) {
            activity.showCreateFolderDialog();
        }
        // The dialog is dismissed for every index, including those outside 0 to 3, which do
        // nothing else.
        dialog.dismiss();
    }

    final BaseAct activity;
}
