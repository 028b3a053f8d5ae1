package com.nornezo.wasudisk.act;

import android.os.Environment;
import android.view.View;

/**
 * Uses the same gate as register, mounted storage and then a server URL, before opening.
 */
final class FindPwdClickListener implements View.OnClickListener {
    final LoginAct activity;

    FindPwdClickListener(LoginAct loginAct) {
        this.activity = loginAct;
    }

    @Override
    public final void onClick(View view) {
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            this.activity.showToast("请插入SD卡", 1);
        } else if (!LoginAct.initRegisterUrl(this.activity)) {
            this.activity.showToast("服务器地址未设置", 1);
        } else {
            LoginAct.openFindPwd(this.activity);
        }
    }
}
