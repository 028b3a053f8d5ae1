/*
 * Handles taps on the local-storage list. Row 0 opens the download-directory screen, row 2 asks
 * before clearing the cache, and row 1, which only shows the size, does nothing.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nornezo.wasudisk.R;

final class StorageOptionClickListener implements AdapterView.OnItemClickListener {
    final LocalStorageAct activity;

    StorageOptionClickListener(LocalStorageAct storageAct) {
        this.activity = storageAct;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (position == 0) {
            Intent intent = new Intent(LocalStorageAct.currentAct, SetDownloadDirAct.class);
            // Request code 100 identifies the result that comes back when the directory screen
            // finishes.
            this.activity.startActivityForResult(intent, 100);
        } else if (position != 1 && position == 2) {
            // Only the positive button clears anything; the negative button has no listener and
            // just closes the dialog.
            new AlertDialog.Builder(this.activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.s_storage_2).setMessage(R.string.s_confirm_tip).setPositiveButton("确定", new ClearCacheConfirmListener(this)).setNegativeButton("取消", null).show();
        }
    }
}
