package com.nornezo.wasudisk.act;

import android.os.Environment;
import android.view.View;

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
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            this.activity.showToast("请插入SD卡", 1);
        } else if (!LoginAct.initRegisterUrl(this.activity)) {
            this.activity.showToast("服务器地址未设置", 1);
        } else {
            LoginAct.openRegister(this.activity);
        }
    }
}
