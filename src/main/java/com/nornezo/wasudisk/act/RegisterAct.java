/*
 * Registration form with mobile number, verification code, password and confirmation. The click
 * listeners call the static helpers. readInputs copies the trimmed field text into the String
 * fields that isPwdConfirmed, isValidLength and submitRegister read, so readInputs must run first.
 * A regCode reply stores the returned value in codeMap under the current mobile. A regMobile reply
 * passes the mobile and encrypted password to SplashAct to log in and then closes this screen.
 * Back always returns to LoginAct.
 */
package com.nornezo.wasudisk.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrivel.des.HexCipher;
import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.cloud.response.IdMessage;
import com.cloud.response.ResultValueResponse;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册页面<br/>
 * <br/>
 *
 */
public class RegisterAct extends BaseAct {

  private Button sendCodeButton;// 发送验证码按钮
  private Button backButton;// 返回按钮
  private Button submitButton;// 注册按钮
  EditText mobileInput;// 手机号
  EditText codeInput;// 验证码
  EditText pwdInput;// 密码
  EditText pwdConfirmInput;// 密码确认
  
  String mobile = null;
  String code = null;
  String pwd = null;
  String pwdConfirm = null;

  /**
   * Maps a mobile number to the value returned by the code request; a second request for the same
   * number replaces the earlier entry.
   */
  private Map codeMap = new HashMap();

  /**
   * 读取输入框内容
   */
  static void readInputs(RegisterAct act) {
    // Trimmed, so a password typed with surrounding spaces is compared and sent without them.
    act.mobile = act.mobileInput.getText().toString().trim();
    act.code = act.codeInput.getText().toString().trim();
    act.pwd = act.pwdInput.getText().toString().trim();
    act.pwdConfirm = act.pwdConfirmInput.getText().toString().trim();
  }

  /**
   * 两次输入的密码是否一致
   */
  static boolean isPwdConfirmed(RegisterAct act) {
    // Throws NullPointerException if readInputs has not run, because pwd starts as null.
    return act.pwd.equals(act.pwdConfirm);
  }

  /**
   * 提交注册请求，附带设备号和屏幕分辨率
   */
  static void submitRegister(RegisterAct act) {
    Display display = act.getWindowManager().getDefaultDisplay();
    // Example: a 720 by 1280 display gives "720*1280".
    String resolution = display.getWidth() + "*" + display.getHeight();
    act.requestTask.register(act.mobile, act.pwd, act.code, DeviceUtil.getDeviceId(), "android", resolution);
  }

  /**
   * 长度是否在6到16位之间
   */
  static boolean isValidLength(String s) {
    // null fails, "abc12" (5 characters) fails, 6 to 16 characters pass, and 17 fail.
    return s != null && s.length() >= 6 && s.length() <= 16;
  }

  @Override
  protected final void initViews() {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.reg_act);
  }

  @Override
  protected final BaseAct obtainActInstance() {
    return this;
  }
  
  /**
   * 返回登录页面
   */
  final void returnToLogin() {
    Intent intent = new Intent(RegisterAct.this, LoginAct.class);
    // CLEAR_TOP returns to an existing LoginAct on the stack, if there is one, and drops the
    // activities above it.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  @Override
  protected final void loadData() {
    mobileInput = (EditText) findViewById(R.id.mobile);
    codeInput = (EditText) findViewById(R.id.code);
    pwdInput = (EditText) findViewById(R.id.pwd);
    pwdConfirmInput = (EditText) findViewById(R.id.pwd2);
    sendCodeButton = (Button) findViewById(R.id.send_code);
    backButton = (Button) findViewById(R.id.btn_back);
    submitButton = (Button) findViewById(R.id.btn_reg);
    // Mobile and code fields use a numeric keyboard.
    mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
  }

  @Override
  protected final void bindListeners() {
    submitButton.setOnClickListener(new RegisterSubmitListener(this));
    sendCodeButton.setOnClickListener(new RegisterSendCodeListener(this));
    backButton.setOnClickListener(new RegisterBackListener(this));
  }

  @Override
  protected final void setupContent() {
  }

  @Override
  public final void onResponse(Property result, Command action) {// 注册请求后的响应
    super.onResponse(result, action);
    if (result.isFailed()) {
      showToast(result.getMessage(), Toast.LENGTH_LONG);
    }
    else if (action == Command.regCode) {
      ResultValueResponse response = (ResultValueResponse) result;
      // The key is whatever mobile held at reply time, which is the value from the latest
      // readInputs call.
      codeMap.put(mobile, response.getResult());
      showToast("验证码已发送,请注意查收", Toast.LENGTH_LONG);
    }
    else if (action == Command.regMobile) {
      ResultValueResponse response = (ResultValueResponse) result;
      showToast(response.getResult(), Toast.LENGTH_LONG);
      // Copied so that encryption replaces only the local copy, not the pwd field; the bundle gets
      // the mobile and the encrypted password.
      String mb = mobile;
      String pd = pwd;
      // 跳转到启动页登录
      Intent intent = new Intent(RegisterAct.this, SplashAct.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      Bundle bundle = new Bundle();
      try {
        // Same HexCipher call and key as LoginAct.startLogin, so SplashAct receives the password
        // in the same form from both screens.
        pd = HexCipher.encryptToHex(pd, "pdmanage");
    } catch (Exception e) {
        e.printStackTrace();
    }
      bundle.putString("name", mb);
      bundle.putString("pwd", pd);
      bundle.putBoolean("inBackground", true);
      intent.putExtras(bundle);
      startActivity(intent);
      finish();
    }
  }

  @Override
  public final void onError(IdMessage entry, Command action) {
    super.onError(entry, action);
    showToast(entry.getMessage(), Toast.LENGTH_LONG);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back goes to LoginAct instead of the previous activity; other keys get the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      returnToLogin();
      return true;
    }
    else {
      return super.onKeyDown(keyCode, event);
    }
  }
}
