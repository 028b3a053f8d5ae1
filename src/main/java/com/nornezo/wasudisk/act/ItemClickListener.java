/*
 * Handles a tap on a list row by reading the row's entry from its ViewHolder tag and choosing one
 * of three actions. The go-back row pops DirectoryStack and reopens the new top from the local
 * database. A folder is pushed and opened through openItem, which may ask the server, and a file
 * goes to openFileViewer. In both folder cases currentEntity and the title are updated before the
 * folder loads.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.callback.DirectoryStack;

final class ItemClickListener implements View.OnClickListener {
        final FileListAdapter adapter;
        
        ItemClickListener(FileListAdapter fileListAdapter) {
            super();
            adapter = fileListAdapter;
        }
        
        @Override
        public final void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            FileEntry entry = holder.item;
            // back handler
            if ((adapter.fileList.getEntries().indexOf(entry) == 0) && (entry.id == null)) {
                // The go-back row is the one at index 0 with a null id; TV rows also lack an id
                // but have no click listener.
                FileListAct.recordEvent("ean_upper_level", "");
                // open parent folder
                DirectoryStack.pop();
                // After the pop, peek yields the parent folder, which becomes current.
                entry = DirectoryStack.peek();
                FileListAct.currentEntity = entry;
                // 显示path路径，刷新
                adapter.listActivity.topTitle.setText(DirectoryStack.getPath());
                adapter.activity.fileAdapter.openDirectory(entry);
            }
            // entry dir
            else if (entry.directory.booleanValue()) {
                FileListAct.recordEvent("ean_dir", "");
                // open folder
                DirectoryStack.push(entry);
                FileListAct.currentEntity = entry;
                // 显示path路径，刷新
                adapter.listActivity.topTitle.setText(DirectoryStack.getPath());
                adapter.activity.fileAdapter.openItem(entry);
            }
            // entry file
            else {
                // forward for open
                adapter.activity.openFileViewer(entry);
            }
        }
    }
