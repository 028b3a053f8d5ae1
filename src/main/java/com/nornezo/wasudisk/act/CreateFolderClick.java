package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nornezo.wasudisk.R;

final class CreateFolderClick implements DialogInterface.OnClickListener {
    CreateFolderClick(BaseAct activity, View view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    /**
     * The name is trimmed, so whitespace-only input shows a toast. Otherwise the event is recorded
     * and the name goes to createFolder.
     */
    public final void onClick(DialogInterface dialog, int which) {
        String name = ((EditText)view.findViewById(R.id.searchText)).getText().toString().trim();
        if ("".equals(name)) {
            activity.showToast("请输入文件夹名称", Toast.LENGTH_SHORT);
        } else {
            BaseAct.recordEvent("ean_add_dir_submit", "");
            activity.createFolder(name);
        }
    }

    final BaseAct activity;
    private final View view;
}
