/*
 * Reads a new name from the dialog's text field. If it differs from the entry's current name, a
 * rename request goes out through DiskApi with the current activity as its listener.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cloud.api.callback.DiskService;
import com.cloud.response.DiskApi;
import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.R;

final class RenameClick implements DialogInterface.OnClickListener {
    RenameClick(BaseAct activity, View view, FileEntry item) {
        super();
        this.activity = activity;
        this.view = view;
        this.item = item;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String name = ((EditText)view.findViewById(R.id.searchText)).getText().toString().trim();
        // Trimming makes whitespace-only input empty, e.g. "  " becomes "", so it gets the hint
        // toast.
        if ("".equals(name)) {
            activity.showToastRes(R.string.rename_hint, Toast.LENGTH_SHORT);
        } else if (!item.name.equals(name)) {
            // The refresh call, event record and loading indicator all run before the request is
            // created.
            BaseAct.refreshFileLists();
            BaseAct.recordEvent("ean_rename_file_submit", "");
            activity.showLoading();
            // The entry is attached and currentAct set as listener before rename gets the id,
            // new name and directory flag.
            DiskService service = new DiskApi();
            service.setTag(item);
            // The listener is the static currentAct, which may be a different activity from the
            // one that showed the loading indicator.
            service.addListener(BaseAct.currentAct);
            service.rename(item.id, name, item.directory);
        }
    }

    final BaseAct activity;
    private final FileEntry item;
    private final View view;
}
