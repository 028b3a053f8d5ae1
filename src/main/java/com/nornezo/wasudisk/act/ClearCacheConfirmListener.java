/*
 * Runs when the clear-cache confirmation is accepted. It empties the transfer download records,
 * the storage configuration's cache, the cache database and the file database, shows a success
 * toast, then refreshes the storage list. Each store is reached through the activity held by the
 * StorageOptionClickListener that built the dialog.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.StorageConfig;
import com.nornezo.wasudisk.database.CacheDatabase;
import com.nornezo.wasudisk.database.FileDatabase;
import com.nornezo.wasudisk.transfer.TransferDbHelper;

final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final StorageOptionClickListener listener;

    ClearCacheConfirmListener(StorageOptionClickListener storageOptionClickListener) {
        this.listener = storageOptionClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TransferDbHelper.getInstance(this.listener.activity).clearDownloads();
        StorageConfig.getInstance().clearCache();
        CacheDatabase.getInstance(this.listener.activity).clearEntries();
        Toast.makeText(this.listener.activity, R.string.s_clear_success, Toast.LENGTH_LONG).show();
        FileDatabase.getInstance(this.listener.activity).clearFiles();
        // Refreshing makes the list rebuild its rows, so the cache-size row reads the size again
        // after the clear.
        this.listener.activity.storageAdapter.notifyDataSetChanged();
    }
}
