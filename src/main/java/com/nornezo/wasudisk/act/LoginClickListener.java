/*
 * Validates the login form on a tap and starts login only when external storage is mounted and
 * both fields hold text.
 */
package com.nornezo.wasudisk.act;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.nornezo.wasudisk.R;

final class LoginClickListener implements View.OnClickListener {
    final LoginAct activity;

    LoginClickListener(LoginAct loginAct) {
        this.activity = loginAct;
    }

    @Override
    public final void onClick(View view) {
        // Storage is checked first, so with no mounted card the empty-field check never runs.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.activity.showToast("请插入SD卡", Toast.LENGTH_LONG);
            return;
        }
        String name = this.activity.usernameInput.getText().toString();
        String pwd = this.activity.passwordInput.getText().toString();
        // Lengths are tested without trimming, so a password made of spaces counts as entered.
        if (name.length() > 0 && pwd.length() > 0) {
            LoginAct.startLogin(this.activity, name, pwd);
        } else {
            Toast.makeText(this.activity, R.string.invalid_input, Toast.LENGTH_SHORT).show();
        }
    }
}
