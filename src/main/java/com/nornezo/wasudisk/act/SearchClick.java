/*
 * Takes trimmed text from the dialog's search field and, if it is non-empty, starts SearchFileAct
 * for a result with request code 5, passing the text as the "searchKey" extra.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nornezo.wasudisk.R;

final class SearchClick implements DialogInterface.OnClickListener {
    SearchClick(BaseAct activity, View view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String key = ((EditText)view.findViewById(R.id.searchText)).getText().toString().trim();
        // Blank or whitespace-only input only shows the search hint toast.
        if ("".equals(key)) {
            activity.showToastRes(R.string.search_hint, Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(activity, SearchFileAct.class);
            // If SearchFileAct is already in the task, the activities above it are closed instead
            // of another copy being stacked on top of them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("searchKey", key);
            activity.startActivityForResult(intent, 5);
        }
    }

    final BaseAct activity;
    private final View view;
}
