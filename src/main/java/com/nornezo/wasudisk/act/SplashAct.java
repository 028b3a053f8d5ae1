/*
 * Startup screen that decides where the app goes. setupContent sets the storage folders, then
 * either checks for a new version, starts the offline thread, or, when started with inBackground,
 * logs in at once with the credentials passed in. Server replies come back to onResponse, which
 * chains login, obtainAuthCode, optionally userInfo_wasu, and obtainDiskInfo. Each step stores its
 * result in the UserSession singleton and AccountDatabase before FileListAct opens at the disk
 * root. navigateNext starts again from the saved account, logging in online or opening the cached
 * root offline. Failed replies other than a version check, and errors other than uploadLog, end in
 * LoginAct.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.cloud.response.AuthCodeResponse;
import com.cloud.response.DiskApi;
import com.cloud.response.DiskResponse;
import com.cloud.response.FileEntry;
import com.cloud.response.IdMessage;
import com.cloud.response.LoginResponse;
import com.cloud.response.UpdateType;
import com.cloud.response.UserDetail;
import com.cloud.response.VersionResponse;
import com.app.util.AppConfig;
import com.app.util.UserSession;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.cache.CacheManager;
import com.nornezo.wasudisk.database.AccountDatabase;
import com.nornezo.wasudisk.database.AccountInfo;
import com.nornezo.wasudisk.database.FileDatabase;
import com.nornezo.wasudisk.callback.DirectoryStack;
import com.nornezo.wasudisk.callback.Logger;
import com.nornezo.wasudisk.callback.StorageConfig;
import com.nornezo.wasudisk.callback.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashAct extends BaseAct {
	/**
	 * Flags raised by the static markUpdateCancelled and markDownloadFailed helpers; each new
	 * instance starts with both false.
	 */
	boolean updateCancelled = false;
	boolean downloadFailed = false;
	/**
	 * True only when the launching intent carries the inBackground extra. In that case login uses
	 * the name and pwd extras instead of the saved account, and failures return to LoginAct with
	 * that name.
	 */
	private boolean inBackground;

	// models ----------------------------------------//
	private String screenSize, userName, password;
	public String updateDir;
	private FileEntry currentDiskEntity;
	Handler splashHandler;

	// control --------------------------------------//
	private ImageView splashImage;
	private Bitmap splashBitmap;

	// new version ------------------------------------//
	private ProgressDialog downloadDialog;
	/**
	 * Static, so the update offer from the last checkVersion reply is shared by every SplashAct
	 * and remains after this one finishes.
	 */
	static VersionResponse updateInfo;

	{
		// Created as each instance is constructed, so it exists before any lifecycle method runs.
		splashHandler = new SplashOfflineHandler(this);
	}

	/**
	 * 准备服务器地址
	 */
	private boolean prepareServerUrl() {
		
		// Reads server_url from the shvns_config preferences, falling back to
		// AppConfig.urlLoginPart1. The value "empty", in any case, means no server is set, and
		// nothing is changed.
		SharedPreferences preferences = this.getSharedPreferences(
				"shvns_config", MODE_PRIVATE);
		String serverUrl = preferences.getString("server_url",
				AppConfig.urlLoginPart1);
		if ("empty".equalsIgnoreCase(serverUrl)) {
			return false;
		} else {
			if (serverUrl.startsWith("http://") == false
					&& serverUrl.startsWith("https://") == false) {
				serverUrl = "http://" + serverUrl;
			}
			if (serverUrl.endsWith("/")) {
				serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
			}
			String login = serverUrl + AppConfig.urlLoginPart2;
			String version = serverUrl + AppConfig.urlVersionPart2;
			// setupContent and navigateNext call this just before sending login or checkVersion,
			// so these URLs are set before that request goes out.
			AppConfig.urlLogin = login;
			AppConfig.urlVersion = version;
			return true;
		}
	}

	/**
	 * 根据环境，进入登录页面
	 */
	final void navigateNext() {
		
		AccountDatabase accountDb = AccountDatabase.getInstance(this);
		AccountInfo accountInfo = accountDb.loadAccount();
		// No saved account, or one without a userName, goes to LoginAct with no name.
		if (accountInfo == null || accountInfo.userName == null) {
			goToLogin(null);
		} else {
			// Copies the saved account fields into UserSession, so the session holds the same user
			// whether the start is online or offline.
			UserSession.getInstance().userName = accountInfo.userName;
			UserSession.getInstance().password = accountInfo.password;
			UserSession.getInstance().connectCode = accountInfo.connectCode;
			UserSession.getInstance().loginName = accountInfo.loginName;
			UserSession.getInstance().mobile = accountInfo.mobile;
			UserSession.getInstance().email = accountInfo.email;
			UserSession.getInstance().hsLoginName = accountInfo.hsLoginName;
			UserSession.getInstance().hsOpenId = accountInfo.hsOpenId;
			Logger.debug("appuserinfo", "usercode->" + UserSession.getInstance().userName);
			if (networkAvailable == true) {
				if (prepareServerUrl() == false) {
					showToast("服务器地址未设置", Toast.LENGTH_LONG);
					goToLogin(UserSession.getInstance().loginName);
				} else {
					// The reply arrives in onResponse as Command.login and continues the chain
					// from there.
					DiskService api = new DiskApi();
					api.addListener(this);
					api.login(accountInfo.loginName,
							accountInfo.password, "android",
							SystemInfo.getSystemVersion(), screenSize);
				}
			}
			// 离线登录
			else {
				// Offline, the root is whatever entry an earlier online start stored under parent
				// "0", either from obtainDiskInfo or from the generic-root branch. Only the first
				// row is used; with none, the user must log in.
				initAppData();
				List<FileEntry> localFiles = FileDatabase.getInstance(this)
						.queryFilesByParent("0");
				if (localFiles != null && localFiles.size() > 0) {
					DirectoryStack.setRoot(localFiles.get(0).id,
							localFiles.get(0).parentId);
					goToFileList(localFiles.get(0));
				} else {
					goToLogin(UserSession.getInstance().loginName);
				}
			}
		}
	}

	/**
	 * 发送请求，获取磁盘信息
	 */
	private void requestDiskInfo() {
		
		DiskService api;
		api = new DiskApi();
		api.addListener(this);
		// The reply arrives in onResponse as Command.obtainDiskInfo, which opens the file list.
		api.obtainDiskInfo();
	}

	/**
	 * 递归删除目录内容，保留 imageCache
	 */
	private void deleteKeepingImageCache(File path) {
		
		// In a non-empty directory, each child without "imageCache" in its absolute path is
		// emptied and deleted, while the directory itself stays. A file or an empty directory is
		// deleted directly. Folders holding an imageCache survive too: for wasu/a/imageCache, a is
		// recursed into, but its delete fails because imageCache is still inside.
		if (!path.isFile() && path.list().length != 0) {
			File files[] = path.listFiles();
			for (File file : files) {
				if (!file.getAbsolutePath().contains("imageCache")) {
					deleteKeepingImageCache(file);
					file.delete();
				}
			}
		} else {
			path.delete();
		}
	}

	static void markDownloadFailed(SplashAct act) {
		act.downloadFailed = true;
	}

	static void markUpdateCancelled(SplashAct act) {
		act.updateCancelled = true;
	}

	/**
	 * 进入登录页面
	 * 
	 * @param name
	 */
	private void goToLogin(String name) {
		
		// finish() takes the splash out of the back stack, and CLEAR_TOP drops any screens above
		// an existing LoginAct. name may be null.
		Intent intent = new Intent(this, LoginAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("name", name);
		startActivity(intent);
		finish();
	}

	/**
	 * 进入文件列表
	 * 
	 * @param entry
	 */
	private void goToFileList(FileEntry entry) {
		
		// The entry goes in the entity extra, with mode file-tv and fromAct splashAct. Each caller
		// here first sets DirectoryStack's root to the same entry.
		Intent intent = new Intent(this, FileListAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("entity", entry);
		intent.putExtra("mode", "file-tv");
		intent.putExtra("fromAct", "splashAct");
		startActivity(intent);
		finish();
	}

	@Override
	protected final BaseAct obtainActInstance() {
		
		return this;
	}

	@Override
	public final void onResponse(Property property, Command command) {

		super.onResponse(property, command);
		// A failed checkVersion just continues startup through navigateNext. Any other failed
		// command shows the server's message and opens LoginAct, prefilled with the background
		// user name when inBackground is set.
		if (property.isFailed()) {
			String showMessage = property.getMessage();

			if (command == Command.checkVersion) {
				navigateNext();
			}
			else {
				if (!inBackground) {
					showToast(showMessage, Toast.LENGTH_LONG);
					goToLogin(UserSession.getInstance().loginName);
				} else {
					showToast(showMessage, Toast.LENGTH_LONG);
					goToLogin(userName);
				}
			}

		} else {
			if (command == Command.login) {
				LoginResponse response = (LoginResponse) property;
				// String.format fills the placeholder of the configured url_app (kept in appUrl)
				// with the server URL returned by login.
				AppConfig.urlApp = String.format(AppConfig.urlAppTemplate,
						response.getServerUrl());
				CacheManager.getInstance().setLoginResponse(
						(LoginResponse) property);
				// A background login has its credentials only in the extras, so they are copied to
				// UserSession before being saved.
				if (inBackground) {
					UserSession.getInstance().loginName = userName;
					UserSession.getInstance().password = password;
				}
				AccountDatabase accountDb = AccountDatabase.getInstance(this);
				// The record is built from just the password and login name. The obtainAuthCode
				// and userInfo_wasu steps reload it and add their fields, so this save has to
				// happen first.
				AccountInfo accountInfo = new AccountInfo(
						UserSession.getInstance().password,
						UserSession.getInstance().loginName);
				accountDb.saveAccount(accountInfo);
				DiskService api = new DiskApi();
				api.addListener(this);
				// The result code from login is exchanged for a connect code; the reply arrives as
				// obtainAuthCode.
				api.obtainAuthCode(CacheManager.getInstance().getLoginResponse()
						.getResultCode());
			}
			// 获取授权码
			else if (command == Command.obtainAuthCode) {
				AuthCodeResponse response = (AuthCodeResponse) property;
				CacheManager.getInstance().setAuthCodeResponse(response);
				UserSession.getInstance().connectCode = response
						.getConnectCode();
				UserSession.getInstance().userId = response.getUserId();
				UserSession.getInstance().userName = response.getUserName();

				// loadAccount returns the record saved in the login step, which is why this step
				// needs login to have come first.
				AccountInfo accountInfo = AccountDatabase.getInstance(this)
						.loadAccount();
				accountInfo.connectCode = UserSession.getInstance().connectCode;
				accountInfo.userName = UserSession.getInstance().userName;
				AccountDatabase.getInstance(this).saveAccount(accountInfo);
				initAppData();
				startLogSync(true);
				// Flags pick the route to the root. isWasu first fetches user details; isPerson
				// goes straight to disk info. Otherwise a generic root with id "0" and parent "-1"
				// is stored and opened without further requests.
				if (AppConfig.isWasu == true) {
					DiskService api;
					api = new DiskApi();
					api.addListener(this);
					api.obtainUserInfo();
				} else if (AppConfig.isPerson == true) {
					requestDiskInfo();
				} else {
					FileEntry entry = new FileEntry();
					entry.id = "0";
					entry.parentId = "-1";
					List<FileEntry> entries = new ArrayList<FileEntry>();
					entries.add(entry);
					FileDatabase.getInstance(this).replaceFilesByParent(
							entries, "0");
					currentDiskEntity = entry;
					DirectoryStack.setRoot(entry.id, entry.parentId);
					goToFileList(entry);
				}
			}
			// 用户信息
			else if (command == Command.userInfo_wasu) {
				UserDetail response = (UserDetail) property;
				UserSession.getInstance().email = response.email;
				UserSession.getInstance().hsLoginName = response.hsLoginName;
				UserSession.getInstance().mobile = response.mobile;
				UserSession.getInstance().hsOpenId = response.hsOpenId;

				AccountInfo accountInfo = AccountDatabase.getInstance(this)
						.loadAccount();
				accountInfo.email = UserSession.getInstance().email;
				accountInfo.mobile = UserSession.getInstance().mobile;
				accountInfo.hsLoginName = UserSession.getInstance().hsLoginName;
				accountInfo.hsOpenId = UserSession.getInstance().hsOpenId;
				AccountDatabase.getInstance(this).saveAccount(accountInfo);
				// Disk info is requested only after the contact fields are saved, completing the
				// isWasu route.
				requestDiskInfo();
			}
			// 获取磁盘信息
			else if (command == Command.obtainDiskInfo) {
				DiskResponse response = (DiskResponse) property;
				// The server's storage directory becomes the root entry, with an empty name, path
				// "/", parent "0" and rights "11111111".
				String id = response.storageDirId;
				FileEntry entry = new FileEntry();
				entry.id = id;
				entry.name = "";
				entry.fullPath = "/";
				entry.parentId = "0";
				entry.rights = "11111111";
				List<FileEntry> entries = new ArrayList<FileEntry>();
				entries.add(entry);
				// Replacing the rows under parent "0" is what lets a later offline start in
				// navigateNext find this root.
				FileDatabase.getInstance(this).replaceFilesByParent(entries,
						"0");
				currentDiskEntity = entry;
				Logger.debug("go to filepage", "1");
				DirectoryStack.setRoot(entry.id, entry.parentId);
				goToFileList(currentDiskEntity);
			}
			// 检查新版本
			else if (command == Command.checkVersion) {
				final VersionResponse response = (VersionResponse) property;
				// CanUpdate and MustUpdate both show a dialog that can't be cancelled, and only
				// CanUpdate also gets the decline button. A required update therefore leaves
				// upgrading as the only choice. Any other update type continues startup.
				if (response.getUpdateType() == UpdateType.CanUpdate
						|| response.getUpdateType() == UpdateType.MustUpdate) {
					updateInfo = response;
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("软件升级");
					builder.setMessage("发现新版本:" + response.getVersion() + "\n更新时间:"
							+ response.getLastModified() + "\n文件大小:"
							+ response.getSize() / 1024 + "kb")
							.setCancelable(false).setPositiveButton("立即升级",
									new UpdateConfirmListener(this, this,
											response));
					if (response.getUpdateType() == UpdateType.CanUpdate)
						builder.setNegativeButton("以后再说",
								new UpdateDeclineListener(this));
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					navigateNext();
				}
			} else {
				if (property.isFailed()) {
					navigateNext();
				}
			}
		}
	}

	@Override
	public final void onError(IdMessage idMessage, Command command) {

		super.onError(idMessage, command);

		// uploadLog messages are ignored. A failed checkVersion is silent and startup continues
		// with navigateNext. Every other failure is shown and goes to login, as a refused login
		// does, since navigateNext would only send the login again.
		if (command == Command.uploadLog) {

		} else {
			if (command != Command.checkVersion) {
				showToast(idMessage.getMessage(), Toast.LENGTH_LONG);
				goToLogin(inBackground ? userName : UserSession.getInstance().loginName);
				return;
			}
			navigateNext();
		}

	}

	/**
	 * progress[0] must be an integer string within 0..100. downloadDialog must already exist,
	 * which requires dialog id 0 to have been created.
	 */
	protected final void updateProgress(String... progress) {

		Logger.debug("progress", "->" + progress[0]);
		downloadDialog.setProgress(Integer.parseInt(progress[0]));
	}

	@Override
	protected final void initViews() {

		File file;
		try {
			// Checks for <external storage>/wasu/account/logs<versionSuffix>.db. When it is
			// absent, everything under wasu except imageCache is removed. Any exception is
			// swallowed, so the layout is still set.
			String dir = Environment.getExternalStorageDirectory() + "/wasu";
			file = new File(dir + "/account/logs" + StorageConfig.versionSuffix
					+ ".db");
			if (!file.exists()) {
				deleteKeepingImageCache(new File(dir));
			}
		} catch (Exception e) {
		}

		setContentView(R.layout.splash_act);

	}

	@Override
	protected final void loadData() {

		// The bitmap is kept in a field so onDestroy can recycle it.
		splashImage = (ImageView) findViewById(R.id.iv_splash);
		splashBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.a_splash);
		splashImage.setImageBitmap(splashBitmap);

		Display display = getWindowManager().getDefaultDisplay();

		// Sent with each login in the form width*height in pixels, e.g. "1080*1920".
		screenSize = "" + display.getWidth() + "*" + display.getHeight();

	}

	@Override
	protected final void bindListeners() {

	}

	@Override
	protected final void setupContent() {

		AppConfig.clientType = "android";
		try {
			// If the package is not found, a fixed client version string is used instead.
			AppConfig.clientVersion = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AppConfig.clientVersion = "1.0.2.0";
		}
		// Without mounted external storage, the storage folders stay unset and startup goes
		// straight to LoginAct.
		if (!Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState())) {
			showToast("请插入SD卡", Toast.LENGTH_LONG);
			goToLogin(null);
		} else {
			String parent = getResources().getString(R.string.cache_dir);
			String dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + parent + "/";
			// All four folders share one path, <external storage>/<cache_dir>/, ending in a slash.
			// SetDownloadDirAct starts its listing from cacheDir.
			StorageConfig.downloadDir = dir;
			StorageConfig.baseDir = dir;
			StorageConfig.cacheDir = dir;
			StorageConfig.dataDir = dir;
			updateDir = dir + "update";
			Bundle bundle = getIntent().getExtras();
			// No extras means a normal start. With extras, name and pwd are read as well, and a
			// background login uses them in place of the saved account.
			if (bundle != null) {
				inBackground = bundle.getBoolean("inBackground");
				userName = bundle.getString("name");
				password = bundle.getString("pwd");
			} else {
				inBackground = false;
			}
			if (inBackground == false) {
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.fade_in);
				splashImage.startAnimation(animation);
				// Online foreground start: the version check comes first, and navigateNext follows
				// from onResponse or from onError.
				if (networkAvailable == true) {
					if (networkAvailable == true) {
						if (prepareServerUrl() == false) {
							showToast("服务器地址未设置", Toast.LENGTH_LONG);
							goToLogin(userName);
						} else {
							// 资源中的版本
							String version = "";
							try {
								version = getPackageManager().getPackageInfo(
										getPackageName(), 0).versionName;
							} catch (Exception e) {
								version = "1.0.1.1";
								e.printStackTrace();
							}
							// The client tag "android-mobile-2.0" and the package version are
							// sent; the reply arrives as checkVersion.
							DiskService api = new DiskApi();
							api.addListener(this);
							api.checkVersion("android-mobile-2.0", version);
						}
					} else {
						navigateNext();
					}
				}
				// 离线登录
				else {
					new SplashOfflineThread(this).start();
				}
			}
			// 在后台登录
			else {
				// A background start skips the version check and logs in with the passed name and
				// pwd.
				if (prepareServerUrl() == false) {
					showToast("服务器地址未设置", Toast.LENGTH_LONG);
					goToLogin(userName);
				} else {
					DiskService api = new DiskApi();
					api.addListener(this);
					api.login(userName, password, "android",
							SystemInfo.getSystemVersion(), screenSize);
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// Id 0 builds the update download progress bar, range 0 to 100, and stores it in
		// downloadDialog for updateProgress. Cancelling it with Back or an outside touch goes to
		// UpdateCancelListener. Other ids yield null.
		case 0:
			downloadDialog = new ProgressDialog(this);
			downloadDialog.setMessage("正在下载");
			downloadDialog.setIndeterminate(false);
			downloadDialog.setMax(100);
			downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloadDialog.setCancelable(true);
			downloadDialog.show();
			downloadDialog.setCanceledOnTouchOutside(true);
			downloadDialog.setOnCancelListener(new UpdateCancelListener(this));
			dialog = downloadDialog;
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {

		// Recycling frees the splash pixels at once, and the field is cleared so the bitmap is
		// never recycled twice.
		if (splashBitmap != null) {
			splashBitmap.recycle();
			splashBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A first Back press, not an auto-repeat, broadcasts "kill" and ends the whole process.
		// Returning true consumes every key, so other keys do nothing on this screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			sendBroadcast(new Intent("kill"));
			System.exit(0);
		}
		return true;
	}
}
