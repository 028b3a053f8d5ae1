/*
 * Opens registration from the login screen only after two checks. A long toast stops it when
 * external storage is not mounted, or when LoginAct.initRegisterUrl returns false. Only when both
 * pass does it call LoginAct.openRegister.
 */
package com.nornezo.wasudisk.act;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

/**
 * Checks that storage is mounted, then that a server URL is set, before opening registration.
 */
final class RegisterClickListener implements View.OnClickListener {
    final LoginAct activity;

    RegisterClickListener(LoginAct loginAct) {
        this.activity = loginAct;
    }

    @Override
    public final void onClick(View view) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.activity.showToast("请插入SD卡", Toast.LENGTH_LONG);
        } else if (!LoginAct.initRegisterUrl(this.activity)) {
            this.activity.showToast("服务器地址未设置", Toast.LENGTH_LONG);
        } else {
            LoginAct.openRegister(this.activity);
        }
    }
}
