/*
 * Supplies the three fixed rows of the local-storage screen: the download directory path, the
 * current cache size, and the clear-cache action. The row positions are the same ones
 * StorageOptionClickListener acts on, and each row's tag is its position.
 */
package com.nornezo.wasudisk.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.StorageConfig;

final class StorageListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;

    public StorageListAdapter(LocalStorageAct storageAct) {
        this.inflater = (LayoutInflater) storageAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // The count is fixed. Adding a row needs a new case below and a matching branch in the
        // click listener.
        return 3;
    }

    @Override
    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, so nothing carries over from a reused view.
        View row = this.inflater.inflate(R.layout.list_item, null);
        TextView textView = (TextView) row.findViewById(R.id.textView1);
        TextView textView2 = (TextView) row.findViewById(R.id.textView2);
        switch (position) {
            // Info rows 0 and 1 use the gray color. Row 2 keeps the layout's default color because
            // its view is newly inflated.
            case 0:
                textView.setTextColor(LocalStorageAct.currentAct.getResources().getColor(R.color.log_gray));
                textView2.setTextColor(LocalStorageAct.currentAct.getResources().getColor(R.color.log_gray));
                textView.setText(R.string.s_storage_0);
                textView2.setText(StorageConfig.cacheDir);
                break;
            case 1:
                textView.setTextColor(LocalStorageAct.currentAct.getResources().getColor(R.color.log_gray));
                textView2.setTextColor(LocalStorageAct.currentAct.getResources().getColor(R.color.log_gray));
                textView.setText(R.string.s_storage_1);
                // The size is read each time the row is built, so a refresh after a clear shows
                // the new total.
                textView2.setText(LocalStorageAct.formatSizeFull(Long.valueOf(StorageConfig.getInstance().getCacheSize())));
                break;
            case 2:
                textView.setText(R.string.s_storage_2);
                textView2.setText("");
                break;
        }
        row.setTag(Integer.valueOf(position));
        return row;
    }
}
