/*
 * Opens password recovery from the login screen only after two checks. It first shows a long toast
 * and stops if external storage is not mounted. It then stops with a toast if
 * LoginAct.initRegisterUrl returns false.
 */
package com.nornezo.wasudisk.act;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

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
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.activity.showToast("请插入SD卡", Toast.LENGTH_LONG);
        } else if (!LoginAct.initRegisterUrl(this.activity)) {
            this.activity.showToast("服务器地址未设置", Toast.LENGTH_LONG);
        } else {
            // Reached only when both checks pass. Because of the order, a missing SD card is
            // reported before a missing server URL.
            LoginAct.openFindPwd(this.activity);
        }
    }
}
