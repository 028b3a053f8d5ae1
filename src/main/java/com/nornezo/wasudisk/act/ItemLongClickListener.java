/*
 * Builds the long-press menu for a row and passes the choice to ItemMenuClickListener together
 * with the same entry. Entries whose parentId is "0" get only open. Elsewhere folders get open,
 * rename and delete, and files also get download right after open. With AppConfig.isWasu set, a
 * cast item is put first; ItemMenuClickListener decodes the tapped index against this same layout,
 * so the two must change together.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.view.View;

import com.app.util.AppConfig;
import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.R;

final class ItemLongClickListener implements View.OnLongClickListener {
        final FileListAdapter adapter;
        
        ItemLongClickListener(FileListAdapter fileListAdapter) {
            super();
            adapter = fileListAdapter;
        }

        @Override
        public final boolean onLongClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            FileEntry entry = holder.item;
            
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
            builder.setTitle(entry.name);
            CharSequence items[] = null;
            // Worked: a file below root with isWasu shows cast, open, download, rename, delete, so
            // index 2 is download; without isWasu the same file shows open, download, rename,
            // delete, and index 2 is rename.
            if (AppConfig.isWasu) {
                // parentId must be non-null here. onResponse fills it in for server listings.
                // Entries at root ("0") offer only open.
                if (entry.parentId.equals("0")) {
                    items = new CharSequence[1];
                    items[0] = adapter.activity.getResources().getString(R.string.m_open);
                } else {
                    if (entry.directory) {
                        items = new CharSequence[4];
                        items[0] = adapter.activity.getResources().getString(R.string.s_tv_c);
                        items[1] = adapter.activity.getResources().getString(R.string.m_open);
                        items[2] = adapter.activity.getResources().getString(R.string.m_rename);
                        items[3] = adapter.activity.getResources().getString(R.string.m_delete);
                    } else {
                        items = new CharSequence[5];
                        items[0] = adapter.activity.getResources().getString(R.string.s_tv_c);
                        items[1] = adapter.activity.getResources().getString(R.string.m_open);
                        items[2] = adapter.activity.getResources().getString(R.string.m_download);
                        items[3] = adapter.activity.getResources().getString(R.string.m_rename);
                        items[4] = adapter.activity.getResources().getString(R.string.m_delete);
                    }
                    
                }
            } else {
                if (entry.parentId.equals("0")) {
                    items = new CharSequence[1];
                    items[0] = adapter.activity.getResources().getString(R.string.m_open);
                } else {
                    if (entry.directory) {
                        items = new CharSequence[3];
                        items[0] = adapter.activity.getResources().getString(R.string.m_open);
                        items[1] = adapter.activity.getResources().getString(R.string.m_rename);
                        items[2] = adapter.activity.getResources().getString(R.string.m_delete);
                    } else {
                        items = new CharSequence[4];
                        items[0] = adapter.activity.getResources().getString(R.string.m_open);

                        items[1] = adapter.activity.getResources().getString(R.string.m_download);
                        items[2] = adapter.activity.getResources().getString(R.string.m_rename);
                        items[3] = adapter.activity.getResources().getString(R.string.m_delete);
                    }
                }
            }
            
            // The entry is captured now because the row's ViewHolder may be rebound to another
            // entry before the menu is tapped.
            builder.setItems(items, new ItemMenuClickListener(this, entry));

            AlertDialog dialog = builder.create();
            // A touch outside closes the menu without a choice.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // Consumed, so lifting the finger does not also tap the row.
            return true;
        }
    }
