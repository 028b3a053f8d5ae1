/*
 * Validates the registration form and submits it only when every check passes. The checks run in
 * order: the phone number, the password confirmation, the password length, and finally a non-empty
 * verification code.
 */
package com.nornezo.wasudisk.act;

import android.view.View;
import android.widget.Toast;

final class RegisterSubmitListener implements View.OnClickListener {
    final RegisterAct activity;

    RegisterSubmitListener(RegisterAct registerAct) {
        this.activity = registerAct;
    }

    @Override
    public final void onClick(View view) {
        RegisterAct.readInputs(this.activity);
        // Only the first failing check is reported, so a bad phone number hides any password
        // problem until it is corrected.
        if (!RegisterAct.isValidPhone(this.activity.mobile)) {
            this.activity.showToast("请输入正确的11位手机号码", Toast.LENGTH_LONG);
        } else if (!RegisterAct.isPwdConfirmed(this.activity)) {
            this.activity.showToast("两次输入密码不一致", Toast.LENGTH_LONG);
        } else {
            if (!RegisterAct.isValidLength(this.activity.pwd)) {
                this.activity.showToast("密码长度为6-16位", Toast.LENGTH_LONG);
            } else if (this.activity.code == null || "".equals(this.activity.code)) {
                this.activity.showToast("请输入手机验证码", Toast.LENGTH_LONG);
            } else {
                RegisterAct.submitRegister(this.activity);
            }
        }
    }
}
