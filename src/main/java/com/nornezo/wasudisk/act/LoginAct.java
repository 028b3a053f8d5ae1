/*
 * Login screen: it collects a user name and password, offers registration, password recovery and a
 * server-address dialog, and hands the credentials to SplashAct rather than logging in itself. The
 * static helpers take the activity as an argument so the listener objects built around it can call
 * back in. They rely on preferences and the views being set in loadData before any click arrives.
 * The server address is stored under "server_url" in the "shvns_config" preferences, where the
 * value "empty" means no server is configured, and initRegisterUrl turns that address into the
 * global register URL.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrivel.des.HexCipher;
import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.app.util.AppConfig;
import com.cloud.response.IdMessage;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.Logger;

public class LoginAct extends BaseAct {
  /** 找回密码页的请求码 **/
  private static final int REQUEST_FIND_PWD = 110;

  private Button loginButton;// 登录按钮
  private TextView registerView;// 注册
  private TextView findPwdView;// 找回密码
  private TextView settingView;// 设置表现
  EditText usernameInput;// 用户名输入框
  EditText passwordInput;// 密码输入框
  /**
   * Assigned in loadData; every helper that reads or writes the server address through this field
   * assumes that has already happened.
   */
  SharedPreferences preferences;// 用户配置参数
  

  /** 登录按钮事件 **/
  private View.OnClickListener loginListener=new LoginClickListener(this);

  /** 保存服务器地址 **/
  static void saveServerUrl(LoginAct act, String url) {
    SharedPreferences.Editor editor = act.preferences.edit();
    editor.putString("server_url", url);
    // commit writes synchronously, so a later initRegisterUrl that reads the same preference file
    // sees the new address at once.
    editor.commit();
  }

  /** 加密密码后跳转到启动页登录 **/
  static void startLogin(LoginAct act, String name, String pwd) {
    // SplashAct performs the actual login; the bundle carries the name, the password as hex cipher
    // text, and inBackground set to true.
    Intent intent = new Intent(act, SplashAct.class);
    Bundle bundle = new Bundle();
    try {
      // Uses the same HexCipher call and fixed key as RegisterAct does before its own hand-off to
      // SplashAct, so SplashAct gets the password in one form from both screens.
      pwd = HexCipher.encryptToHex(pwd, "pdmanage");
    } catch (Exception e) {
      e.printStackTrace();
    }
    bundle.putString("name", name);
    bundle.putString("pwd", pwd);
    bundle.putBoolean("inBackground", true);
    intent.putExtras(bundle);
    act.startActivity(intent);
    // Finishing takes the login screen off the back stack, so pressing back from SplashAct does
    // not return here.
    act.finish();
  }

  /** 弹出服务器地址设置框 **/
  static void showServerUrlDialog(LoginAct act) {
    // If nothing is stored, the default from AppConfig.urlLoginPart1 is shown; the stored sentinel
    // "empty" appears as a blank field rather than as the literal word.
    String url = act.preferences.getString("server_url", AppConfig.urlLoginPart1);
    String text = url.equalsIgnoreCase("empty") ? "" : url;
    View view = LayoutInflater.from(act).inflate(R.layout.search_dialog, null);
    EditText input = (EditText) view.findViewById(R.id.searchText);
    input.setHint(R.string.server_url_hint);
    input.setText(text);
    // Tapping outside or pressing cancel closes the dialog without saving; only
    // ServerUrlConfirmListener gets the inflated view, so it is the only path that reads the
    // input.
    AlertDialog.Builder builder = new AlertDialog.Builder(act);
    builder.setTitle(R.string.server_url_set).setView(view)
        .setPositiveButton("确定", new ServerUrlConfirmListener(act, view))
        .setNegativeButton("取消", null);
    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  /** 根据配置的服务器地址生成注册地址，未配置时返回false **/
  static boolean initRegisterUrl(LoginAct act) {
    // Opens the preference file by name instead of using the preferences field, so this does not
    // depend on loadData having run.
    String url = act.getSharedPreferences("shvns_config", Context.MODE_PRIVATE).getString(
        "server_url", AppConfig.urlLoginPart1);
    // A stored "empty" means no server; the caller gets false and AppConfig.urlRegister keeps its
    // previous value.
    if ("empty".equalsIgnoreCase(url)) {
      return false;
    }
    if (!url.startsWith("http://") && !url.startsWith("https://")) {
      url = "http://" + url;
    }
    String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    String registerUrl = base + AppConfig.urlRegisterPart2;
    Logger.debug("url_register", registerUrl);
    // The result is published through the static AppConfig.urlRegister rather than returned; the
    // boolean only reports whether it was set.
    AppConfig.urlRegister = registerUrl;
    return true;
  }

  /** 打开注册页 **/
  static void openRegister(LoginAct act) {
    Intent intent = new Intent(act, RegisterAct.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    act.startActivity(intent);
    act.finish();
  }

  /** 打开找回密码页 **/
  static void openFindPwd(LoginAct act) {
    Intent intent = new Intent(act, FindPwdAct.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Started for a result and without finish, so this activity stays on the stack and
    // onActivityResult can receive the recovered user name.
    act.startActivityForResult(intent, REQUEST_FIND_PWD);
  }
  

  @Override
  protected final void initViews() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.login_act);
  }

  @Override
  protected final BaseAct obtainActInstance() {
    return this;
  }

  @Override
  protected final void loadData() {
    usernameInput = (EditText) this.findViewById(R.id.et_username);
    passwordInput = (EditText) this.findViewById(R.id.et_password);
    loginButton = (Button) this.findViewById(R.id.btn_login);
    registerView = (TextView) this.findViewById(R.id.tv_reg);
    findPwdView = (TextView) this.findViewById(R.id.tv_find);
    settingView = (TextView) this.findViewById(R.id.tv_setting);
    preferences=getSharedPreferences("shvns_config",Context.MODE_PRIVATE);
  }

  @Override
  protected final void bindListeners() {
    loginButton.setOnClickListener(loginListener);
    settingView.setOnClickListener(new ServerUrlClickListener(this));
  }

  @Override
  protected final void setupContent() {
    // ////////////////////////// 设置控制菜单 ////////////////////////
    registerView.setVisibility(AppConfig.registerAble ? View.VISIBLE : View.GONE);
    // The recovery link follows registerAble too; it has no flag of its own.
    findPwdView.setVisibility(AppConfig.registerAble ? View.VISIBLE : View.GONE);
    settingView.setVisibility(AppConfig.settingAble ? View.VISIBLE : View.GONE);
    
    // A "name" extra in the launching intent fills in the user field; without it both fields stay
    // empty.
    String name = getIntent().getStringExtra("name");
    if (name != null) {
      usernameInput.setText(name);
      passwordInput.setFocusable(true);
    }
    registerView.setOnClickListener(new RegisterClickListener(this));
    findPwdView.setOnClickListener(new FindPwdClickListener(this));
  }

  @Override
  public final void onResponse(Property result, Command action) {
    super.onResponse(result, action);
  }

  @Override
  public final void onError(IdMessage entry, Command action) {
    super.onError(entry, action);
  }
  
  /** 从找回密码页返回时回填用户名 **/
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // data中带回用户名
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful return from FindPwdAct with a non-empty "name" extra changes the user
    // field; cancelled returns and other request codes leave what was typed.
    if (resultCode == RESULT_OK) {
      if (requestCode == REQUEST_FIND_PWD) {
        if (data != null) {
          String name = data.getStringExtra("name");
          if (!TextUtils.isEmpty(name)) {
            usernameInput.setText(name);
          }
        }
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The first back press (repeat count 0) broadcasts "kill" and ends the whole process with
    // System.exit instead of just closing this screen. Returning true marks every key event as
    // consumed.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      sendBroadcast(new Intent("kill"));
      System.exit(0);
    }
    return true;
  }
}
