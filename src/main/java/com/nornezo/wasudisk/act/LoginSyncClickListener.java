package com.nornezo.wasudisk.act;

import android.os.Environment;
import android.view.View;

/**
 * Checks that storage is mounted, then that a server URL is set. Only then does it sync.
 */
final class LoginSyncClickListener implements View.OnClickListener {
    final LoginAct activity;

    LoginSyncClickListener(LoginAct loginAct) {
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
