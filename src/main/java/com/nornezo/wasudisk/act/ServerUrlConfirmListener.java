/*
 * Saves a server address typed into the login screen's dialog and refuses a blank entry.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nornezo.wasudisk.R;

final class ServerUrlConfirmListener implements DialogInterface.OnClickListener {
    final LoginAct activity;
    private final View dialogView;

    ServerUrlConfirmListener(LoginAct loginAct, View view) {
        this.activity = loginAct;
        this.dialogView = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String url = ((EditText) this.dialogView.findViewById(R.id.searchText)).getText().toString().trim();
        // After the trim, an entry of only spaces is empty too, so only the hint appears and
        // nothing is saved.
        if (TextUtils.isEmpty(url)) {
            this.activity.showToastRes(R.string.server_url_hint, Toast.LENGTH_SHORT);
            return;
        }
        LoginAct.saveServerUrl(this.activity, url);
        this.activity.showToastRes(R.string.server_url_success, Toast.LENGTH_LONG);
    }
}
