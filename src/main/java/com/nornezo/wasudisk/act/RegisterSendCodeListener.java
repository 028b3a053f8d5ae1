/*
 * Requests a verification code for the phone number typed into the registration form.
 */
package com.nornezo.wasudisk.act;

import android.view.View;
import android.widget.Toast;

final class RegisterSendCodeListener implements View.OnClickListener {
    final RegisterAct activity;

    RegisterSendCodeListener(RegisterAct registerAct) {
        this.activity = registerAct;
    }

    @Override
    public final void onClick(View view) {
        RegisterAct.readInputs(this.activity);
        // An invalid number sends no request and only shows a toast; a valid one goes through the
        // activity's requestTask.
        if (RegisterAct.isValidPhone(this.activity.mobile)) {
            this.activity.requestTask.sendVerifyCode(this.activity.mobile);
        } else {
            this.activity.showToast("请输入正确的11位手机号码", Toast.LENGTH_LONG);
        }
    }
}
