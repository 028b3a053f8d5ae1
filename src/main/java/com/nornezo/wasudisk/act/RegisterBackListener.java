/*
 * Sends the registration screen back to login by calling returnToLogin on the RegisterAct given at
 * construction, for any tapped view.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Goes back to the login screen when the view is tapped.
 */
final class RegisterBackListener implements View.OnClickListener {
    final RegisterAct activity;

    RegisterBackListener(RegisterAct registerAct) {
        this.activity = registerAct;
    }

    @Override
    public final void onClick(View view) {
        this.activity.returnToLogin();
    }
}
