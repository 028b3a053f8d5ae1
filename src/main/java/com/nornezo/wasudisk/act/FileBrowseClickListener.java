/*
 * Handles taps in the local file browser. Row 0 moves up one directory, a directory row opens that
 * directory, and a file row toggles its membership in the adapter's selectedFiles while keeping
 * the row's check mark in step. Each row carries its File as its view tag.
 */
package com.nornezo.wasudisk.act;

import android.view.View;
import android.widget.Toast;

import com.nornezo.wasudisk.ui.EditableItemView;

import java.io.File;

final class FileBrowseClickListener implements View.OnClickListener {
    final FsFileAdapter adapter;

    FileBrowseClickListener(FsFileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        File file = (File) view.getTag();
        // The first entry of the list is the parent directory
        if (this.adapter.files.indexOf(file) == 0) {
            if (file.getParent() != null) {
                String parent = file.getParent();
                // Going up stops below /mnt. If the row-0 file is /mnt/sdcard, its parent is
                // "/mnt", so only the toast appears; if it is /mnt/sdcard/DCIM, the browser moves
                // to /mnt/sdcard. A null parent does nothing.
                if ("/mnt".equals(parent)) {
                    Toast.makeText(this.adapter.activity, "已到最上级目录", Toast.LENGTH_SHORT).show();
                } else {
                    this.adapter.setPath(parent);
                }
            }
        } else if (file.isDirectory()) {
            this.adapter.setPath(file.getPath());
        } else {
            EditableItemView itemView = (EditableItemView) view;
            // The row's checked state decides whether the file is added or removed, so the set and
            // the view must change together.
            if (itemView.getChecked()) {
                this.adapter.selectedFiles.remove(file);
                itemView.setChecked(false);
                return;
            }
            this.adapter.selectedFiles.add(file);
            itemView.setChecked(true);
        }
    }
}
