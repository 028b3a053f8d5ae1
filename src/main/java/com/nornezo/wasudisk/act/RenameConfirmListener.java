/*
 * Applies a rename from the dialog. It reads the name typed into the dialog's text field, rejects
 * a blank name, and asks the search activity to rename the entry only when the name actually
 * changes.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.R;

final class RenameConfirmListener implements DialogInterface.OnClickListener {
    final SearchFileAct activity;
    private final FileEntry entry;
    private final View dialogView;

    RenameConfirmListener(SearchFileAct searchFileAct, View view, FileEntry fileEntry) {
        this.activity = searchFileAct;
        this.dialogView = view;
        this.entry = fileEntry;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Because of the trim, " a.txt " is compared as "a.txt", and an entry of only spaces
        // counts as blank.
        String name = ((EditText) this.dialogView.findViewById(R.id.searchText)).getText().toString().trim();
        if ("".equals(name)) {
            Toast.makeText(this.activity, R.string.rename_hint, Toast.LENGTH_SHORT).show();
        } else if (!this.entry.name.equals(name)) {
            SearchFileAct.recordEvent("ean_rename_file_submit", "");
            this.activity.renameEntry(this.entry, name);
        }
    }
}
