/*
 * Login-screen click listener whose taps, from any view, open the server URL dialog through the
 * static LoginAct.showServerUrlDialog.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Passes straight to LoginAct.showServerUrlDialog without checks of its own.
 */
final class ServerUrlClickListener implements View.OnClickListener {
    final LoginAct activity;

    ServerUrlClickListener(LoginAct loginAct) {
        this.activity = loginAct;
    }

    @Override
    public final void onClick(View view) {
        LoginAct.showServerUrlDialog(this.activity);
    }
}
