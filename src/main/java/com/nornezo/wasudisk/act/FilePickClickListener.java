/*
 * Handles taps in the local file picker. Row 0 moves up a directory, a directory row opens it, and
 * a file row ends the picker and hands the chosen File back to the caller. Each row carries its
 * File as its view tag.
 */
package com.nornezo.wasudisk.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

final class FilePickClickListener implements View.OnClickListener {
    final FsFileAdapter adapter;

    FilePickClickListener(FsFileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        File file = (File) view.getTag();
        // The first entry of the list is the parent directory
        if (this.adapter.files.indexOf(file) == 0) {
            if (file.getParent() != null) {
                String parent = file.getParent();
                // Navigation never goes above /mnt. A row-0 file whose parent is "/mnt" only shows
                // a toast, and one with no parent is ignored.
                if ("/mnt".equals(parent)) {
                    Toast.makeText(this.adapter.activity, "已到最上级目录", Toast.LENGTH_SHORT).show();
                } else {
                    this.adapter.setPath(parent);
                }
            }
        } else if (file.isDirectory()) {
            this.adapter.setPath(file.getPath());
        } else {
            // File is Serializable, so it can travel as the "file" extra.
            Intent intent = new Intent();
            intent.putExtra("file", file);
            // The result is set before finish so that the caller receives RESULT_OK along with the
            // "file" extra.
            this.adapter.activity.setResult(Activity.RESULT_OK, intent);
            this.adapter.activity.finish();
        }
    }
}
