/*
 * Base activity that the app's screens extend. onCreate registers a kill receiver and a
 * connectivity receiver, probes the network into static flags, stores the subclass instance in
 * currentAct, wires a DiskApi request task to it, then runs the four abstract setup hooks. Static
 * fields (currentAct, uploadAct, currentEntity, pendingUploadFiles, the network flags, logStore)
 * are shared by every subclass and by the listener, handler and thread classes, so callbacks reach
 * whichever activity was created last. File actions first pass checkRight against the entry's
 * rights string, then show a dialog whose listener sends the request. Captured or picked media
 * comes back through onActivityResult, which branches on request code and starts uploads.
 */
package com.nornezo.wasudisk.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Property;
import com.cloud.api.callback.ResponseListener;
import com.app.util.AppConfig;
import com.app.util.UserSession;
import com.cloud.response.DiskApi;
import com.cloud.response.FileEntry;
import com.cloud.response.IdMessage;
import com.cloud.response.StatusResponse;
import com.app.http.HttpTask;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.Logger;
import com.nornezo.wasudisk.callback.StorageConfig;
import com.nornezo.wasudisk.cache.FileRecord;
import com.nornezo.wasudisk.database.AccountDatabase;
import com.nornezo.wasudisk.database.AccountInfo;
import com.nornezo.wasudisk.database.CacheDatabase;
import com.nornezo.wasudisk.database.ConfigData;
import com.nornezo.wasudisk.database.ConfigDatabase;
import com.nornezo.wasudisk.database.DirCacheDatabase;
import com.nornezo.wasudisk.database.DownloadFileDatabase;
import com.nornezo.wasudisk.database.FileDatabase;
import com.nornezo.wasudisk.database.LogDatabase;
import com.nornezo.wasudisk.receiver.KillReceiver;
import com.nornezo.wasudisk.receiver.NetWorkReceiver;
import com.nornezo.wasudisk.transfer.TransferDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Subclasses supply the views, data and listeners through the abstract hooks; everything else,
 * including result handling for the request codes 1 to 5, 3023, 3024 and 3025, lives here.
 */
public abstract class BaseAct extends Activity implements ResponseListener {
	/**
	 * Assigned in onCreate from obtainActInstance(). Request tasks register it as their listener,
	 * and uploads copy it into uploadAct.
	 */
	public static BaseAct currentAct;
	/**
	 * Set to currentAct just before each upload starts, so the static uploadPendingFiles has a
	 * Context for the transfer database.
	 */
	protected static BaseAct uploadAct;
	/**
	 * Directory entry the user is in. Its id is the parent for uploads and new folders, and its
	 * rights gate upload and create.
	 */
	public static FileEntry currentEntity;

	protected DiskService requestTask;

	protected ProgressDialog progressDialog;
	private KillReceiver killReceiver;
	private NetWorkReceiver netReceiver;

	/**
	 * Written by checkNetworkState and read by confirmDownload and confirmUpload to decide whether
	 * to warn about mobile data.
	 */
	public static boolean networkAvailable;
	public static boolean wifiConnected;
	/**
	 * Instance field, unlike the two flags above. It is left unchanged when checkNetworkState
	 * finds no connected network at all.
	 */
	public boolean mobileNetworkActive;

	protected final String listViewTag = "model_list_view";
	protected final String gridViewTag = "model_grid_view";

	protected boolean useListView = true;

	protected static boolean needsReload=false;

	/**
	 * Only raises the refresh flags on both list screens; each screen checks its flag itself.
	 */
	static void refreshFileLists() {
		FileListAct.needRefresh = true;
		FileThumbAct.needsRefresh = true;
	}

	/**
	 * Request code 3 makes onActivityResult read the "files" extra and queue those files.
	 */
	static void openLocalFileList(BaseAct act) {
		Intent intent = new Intent(act, FsFileListAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivityForResult(intent, 3);
	}

	/**
	 * Wraps the picker in a chooser. If no app can handle the MIME type, a short toast replaces
	 * the crash.
	 */
	static void pickContent(BaseAct act, String type, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(type);
		try {
			act.startActivityForResult(Intent.createChooser(intent, act.getResources().getString(R.string.title_upload)), requestCode);
		} catch (ActivityNotFoundException e) {
			act.showToast("Please install a File Manager.", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Starts one new thread for each file; nothing here limits how many run at once.
	 */
	private static void startUpload(File file) {
		new UploadInfoThread(file).start();
	}

	/**
	 * Back cancels the dialog, but an outside touch does not. Cancelling goes to LoadingCancel.
	 */
	private void configProgressDialog() {
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new LoadingCancel(this));
	}

	/**
	 * Null counts as 0. Sizes below 1 MiB are shown in KB, everything else in MB, with at most two
	 * decimals and never GB. For example, 1536 gives "1.5KB" and 3145728 gives "3MB".
	 */
	public static String formatSizeShort(Long bytes) {
		if (bytes == null) {
			bytes = new Long(0);
		}
		DecimalFormat df = new DecimalFormat("###.##");
		String result = null;
		if (bytes < (1024 * 1024)) {
			float temp_result = bytes / (float) 1024;

			result = df.format(Float.valueOf(temp_result).doubleValue()) + "KB";
		} else {

			float temp_result = bytes / (float) (1024 * 1024);

			result = df.format(Float.valueOf(temp_result).doubleValue()) + "MB";
		}
		return result;
	}

	public static void recordEvent(String eventName, String tag) {
		FileRecord record = new FileRecord();
		record.name = AppConfig.clientVersion;
		record.path = UserSession.getInstance().userId;
		record.size = eventName;
		if (!TextUtils.isEmpty(tag)) {
			record.date = "@ext:" + tag;
		} else {
			record.date = "";

		}

		// Uses the shared static dateFormat declared at the end of the class.
		record.extra = dateFormat.format(new Date());

		logStore.insertLog(record);
		startLogSync(false);
	}

	/**
	 * Zero gives "0M" and values under 1024 give a raw count such as "512Byte". Larger values are
	 * divided by 1024 per tier and formatted with "###.00", so 1536 gives "1.50KB" and 1610612736
	 * gives "1.50GB". A null argument throws at toString, which the catch absorbs, so the result
	 * is "0M".
	 */
	public static String formatSizeFull(Long bytes) {
		String result = "0M";
		try {

			DecimalFormat df = new DecimalFormat("###.00");

			double size = Double.parseDouble(bytes.toString());

			if (bytes == 0) {
				result = "0M";
			} else if (bytes < 1024) {
				result = bytes + "Byte";
			} else if (bytes < (1024 * 1024)) {
				size = size / 1024;

				result = df.format(size) + "KB";
			} else if (bytes < (1024d * 1024d * 1024d)) {
				size = size / 1024 / 1024;
				result = df.format(size) + "MB";
			} else if (bytes < (1024d * 1024d * 1024d * 1024d)) {
				size = size / 1024 / 1024 / 1024;
				result = df.format(size) + "GB";
			} else {
				size = size / 1024 / 1024 / 1024 / 1024;
				result = df.format(size) + "TB";
			}
		} catch (Exception e) {
		}

		return result;
	}

	public final void showToastRes(int resId, int time) {
		Toast.makeText(this.getApplicationContext(), resId, time).show();
	}

	@Override
	public void onResponse(Property property, Command method) {
		if (method==Command.uploadLog) {
			if ("OK".equalsIgnoreCase(((StatusResponse) property).status)) {
				String ids = (String) property.getValue();
				System.out.println("要删除的id为：" + ids);
				logStore.deleteLogs(ids);
				logStore.saveLastLogTime(System.currentTimeMillis());
			}
		}
	}

	@Override
	public void onError(IdMessage dirs, Command method) {
		if (method==Command.uploadLog ) {
		}
	}

	/**
	 * The listener is currentAct rather than this, so the response goes to the most recently
	 * created screen.
	 */
	protected final void uploadTvFile(FileEntry selected) {
		recordEvent("ean_upload_tv_file", "");
		showLoading();
		DiskService task = new DiskApi();
		task.addListener(currentAct);
		task.uploadFileToTv(selected.id, selected.directory);
	}

	/**
	 * If the download database already maps this file id to a local name, the user is asked
	 * whether to overwrite it; otherwise a fresh local name is chosen. Either way the id-to-name
	 * mapping is stored before saveDownloadedFile starts the request. The loading dialog is shown
	 * first and is hidden here only on the path-rejection returns.
	 */
	public final void downloadFile(BaseAct act, final FileEntry file) {
		showLoading();
		String src = DownloadFileDatabase.getInstance(this).getFileName(file.id);

		if (!TextUtils.isEmpty(src)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("文件下载").setMessage("本地已有该文件，是否覆盖?")
					.setPositiveButton("确定", new OverwriteDownloadClick(this, src, act, file))
					.setNegativeButton("取消", new BackClick(this));

			AlertDialog alertDialog = alert.create();
			alertDialog.setOnCancelListener(new BackCancel(this));
			alertDialog.show();
		}

		else {
			// The server-supplied name is joined directly onto the cache directory, so a name such
			// as "../x" must be rejected by the canonical-path check below.
			final String targetPath = StorageConfig.cacheDir + file.name;
			if (!isInsideDir(StorageConfig.cacheDir, targetPath)) {
				hideLoading();
				showToastRes(R.string.failed_tip, Toast.LENGTH_LONG);
				return;
			}
			File target = new File(targetPath);

			// Name collision: the extension is stripped at the last dot, then "(i)." plus fileExt
			// is tried for i from 1 to 9999. With "a.txt" and "a(1).txt" present, the result is
			// "a(2).txt". If every slot is taken, localName stays the bare base name.
			if (target.exists()) {
				String localName = "";

				if (file.name.lastIndexOf(".") != -1) {
					localName = file.name.substring(0, file.name.lastIndexOf("."));
				} else {
					localName = file.name;
				}

				System.out.println("fname1=" + localName);

				for (int i = 1; i < 10000; i++) {

					String temp_path = StorageConfig.cacheDir + localName + "(" + i + ")." + file.fileExt;

					System.out.println("temp_path=" + temp_path);

					if (!new File(temp_path).exists()) {
						localName = localName + "(" + i + ")." + file.fileExt;
						System.out.println("fname2=" + localName);
						break;
					}
				}

				// The numbered name is checked again because it is built from a different string
				// than targetPath.
				if (!isInsideDir(StorageConfig.cacheDir, StorageConfig.cacheDir + localName)) {
					hideLoading();
					showToastRes(R.string.failed_tip, Toast.LENGTH_LONG);
					return;
				}

				DownloadFileDatabase.getInstance(this).saveFile(file.id, localName);

				saveDownloadedFile(act, file, StorageConfig.cacheDir + localName);
			} else {
				// Only the file name part is stored, matching the relative localName saved in the
				// collision branch.
				DownloadFileDatabase.getInstance(this).saveFile(file.id, target.getName());
				saveDownloadedFile(act, file, targetPath);

			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. A separator is appended to
	 * the base so that "/x/cache2" does not count as inside "/x/cache". An IOException counts as
	 * outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return new File(path).getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	protected static String buildExtSizeTag(FileEntry file) {
		String tag = "";
		String ext = "";
		String size = "";
		if (file != null) {
			ext = file.fileExt;
			size = file.size + "";
			if (TextUtils.isEmpty(ext)) {
				ext = "";
			}
			if (TextUtils.isEmpty(size)) {
				size = "";
			}
		}
		tag = "@ext:" + ext + "@size:" + size;
		return tag;
	}

	/**
	 * The local target path rides along as the task tag, and act is the listener that receives the
	 * download response.
	 */
	static void saveDownloadedFile(BaseAct act, FileEntry file, String path) {
		DiskService task = new DiskApi();
		task.setTag(path);
		task.addListener(act);
		task.requestDownloadTask(file.id, buildExtSizeTag(file));
	}

	/**
	 * Like showLoading, this replaces the progressDialog reference, so hideLoading dismisses only
	 * the latest dialog.
	 */
	public final void showProgress(String msg) {
		progressDialog = ProgressDialog.show(this, "", msg);
		configProgressDialog();
	}

	public final void showToast(String msg, int time) {
		Toast.makeText(this.getApplicationContext(), msg, time).show();
	}

    /**
     * The "bindTV" extra tells BindCloudAct which binding flow the caller came from.
     */
    public final void openBindCloud(boolean isBindTV) {
		Intent intent = new Intent(this, BindCloudAct.class);
		intent.putExtra("bindTV", isBindTV);
		startActivity(intent);
	}

    public final void openBindTv() {
		Intent intent = new Intent(this, BindTVAct.class);
		startActivity(intent);
	}

	/**
	 * The event is recorded when the prompt is shown, before the user answers.
	 */
	public final void showBindTvDialog() {
		recordEvent("ean_tv_bind", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("绑定电视空间");
		builder.setMessage("您未绑定电视空间,是否立即绑定?")
				.setCancelable(true)
				.setPositiveButton("立即绑定", new BindTvClick(this))
				.setNegativeButton("取消", new DialogCancelListener(this));
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	public final void showBindCloudDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("绑定云宽带账号");
		builder.setMessage("您未绑定云宽带帐号,是否立即绑定?")
				.setCancelable(true)
				.setPositiveButton("立即绑定", new BindCloudClick(this))
				.setNegativeButton("取消", new BaseActCancelListener(this));
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	public final void openTvHistory() {

		Intent intent = new Intent(this, WasuTVHistoryAct.class);
		startActivity(intent);
	}

	/**
	 * Rename needs rights flag 4. The field is prefilled with the current name and fully selected,
	 * so typing replaces it.
	 */
	protected final void showRenameDialog(final FileEntry selected) {
		if (!checkRight(selected, FileOperation.rename))
			return;

		recordEvent("ean_rename_file", "");

		View view = LayoutInflater.from(this).inflate(R.layout.search_dialog, null);
		final EditText searchText = (EditText) view.findViewById(R.id.searchText);
		searchText.setHint(R.string.rename_hint);

		searchText.setText(selected.name);
		searchText.selectAll();
		searchText.requestFocus();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_rename).setView(view).setPositiveButton("确定", new RenameClick(this, view, selected)).setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * First pass: any network in CONNECTED state makes networkAvailable true. Only then are Wi-Fi
	 * and mobile checked individually. With no network, wifiConnected is cleared but
	 * mobileNetworkActive keeps its previous value.
	 */
	public final void checkNetworkState() {
		ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connMgr != null) {
			ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isAvailable = false;
			if (manager == null) {
				Logger.info("NetWorkState", "Unavailabel");
			} else {
				// 获取NetworkInfo对象
				NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
				if (networkInfo != null) {
					for (int i = 0; i < networkInfo.length; i++) {
						if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
							isAvailable = true;
							Logger.info("NetWorkState", "Availabel");
							break;
						}
					}
				}
			}

			networkAvailable = isAvailable;

			if (networkAvailable) {
				NetworkInfo wifiNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if (wifiNetwork != null && NetworkInfo.State.CONNECTED == wifiNetwork.getState()) {
					networkAvailable = true;
					wifiConnected = true;
				} else {
					wifiConnected = false;
				}
				NetworkInfo mobNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mobNetwork != null && NetworkInfo.State.CONNECTED == mobNetwork.getState()) {
					networkAvailable = true;
					mobileNetworkActive = true;

				} else {
					mobileNetworkActive = false;
				}
			} else {
				wifiConnected = false;
			}

		}

	}

	/**
	 * Reads the stored account, falls back to the default wasudisk directory for the cache, and
	 * derives the per-user dataDir. It then closes every database singleton before reopening them,
	 * so no instance opened before dataDir changed survives.
	 */
	protected final void initAppData() {
		AccountInfo info = AccountDatabase.getInstance(this).loadAccount();

		if (TextUtils.isEmpty(DirCacheDatabase.getInstance(this).getDirPath())) {
			DirCacheDatabase.getInstance(this).saveDirPath(StorageConfig.wasudiskDir);
		}

		StorageConfig.cacheDir = DirCacheDatabase.getInstance(this).getDirPath();

		try {

			File dir = new File(StorageConfig.cacheDir);
			if (!dir.exists()) {
				// mkdir creates only the last path segment; a missing parent leaves the directory
				// uncreated, and any exception is swallowed.
				dir.mkdir();
			}
		} catch (Exception e) {

		}

		StorageConfig.dataDir = StorageConfig.baseDir + info.userId + "/";
		TransferDbHelper.getInstance(this.getApplicationContext()).checkDatabase(null);
		CacheDatabase.closeInstance();
		FileDatabase.release();
		ConfigDatabase.closeInstance();
		LogDatabase.release();
		TransferDbHelper.release();
		DownloadFileDatabase.closeInstance();
		DownloadFileDatabase.getInstance(this.getApplicationContext());
		CacheDatabase.getInstance(this.getApplicationContext());
		LogDatabase.getInstance(this.getApplicationContext()).getLastLogTime();
		FileDatabase.getInstance(this.getApplicationContext());
		TransferDbHelper.getInstance(this.getApplicationContext());

		// When no config row exists, a ConfigData built from two "0" values is saved, so
		// onActivityResult can rely on one being present.
		ConfigData config = ConfigDatabase.getInstance(this.getApplicationContext()).loadConfig();
		if (config == null) {
			config = new ConfigData("0", "0");

			ConfigDatabase.getInstance(this.getApplicationContext()).saveConfig(config);
		}
	}

	/**
	 * Evaluated once when the class loads; takePhoto creates it on demand.
	 */
	private static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	protected File photoFile;

	/**
	 * The target file is named from the current time and created empty before the camera app is
	 * launched with it as EXTRA_OUTPUT. The camera writes into photoFile, which request codes 3023
	 * and 3025 later upload.
	 */
	protected final void takePhoto() {
		try {
			if (!cameraDir.exists()) {
				cameraDir.mkdirs();
			}

			Date paramDate = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("照片_yyyy-MM-dd HH-mm-ss", Locale.getDefault());
			File dir = cameraDir;
			String time = format.format(paramDate);
			String imageName = time + ".jpg";

			photoFile = new File(dir, imageName);
			photoFile.createNewFile();
		 
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri fileUri = Uri.fromFile(photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent, 3023);

		} catch (Exception e) {

			showToast(getString(R.string.failed_tip) + e.getLocalizedMessage(), Toast.LENGTH_LONG);
		}
	}

	/**
	 * Quality 1 asks the recorder for high quality. The result comes back under request code 2 and
	 * is handled together with code 1.
	 */
	protected final void captureVideo() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			showToastRes(R.string.failed_tip, Toast.LENGTH_LONG);
		}
	}

	/**
	 * The recording comes back under request code 3024, where it is renamed before upload.
	 */
	protected final void recordAudio() {
		try {
			Intent intent = new Intent("android.provider.MediaStore.RECORD_SOUND");
			startActivityForResult(intent, 3024);
		} catch (Exception e) {
			showToastRes(R.string.failed_tip, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Built once from the build model and release, in the form "MODEL:x,RELEASE:y".
	 */
	static final String deviceInfo = "MODEL:" + android.os.Build.MODEL + ",RELEASE" + ":" + android.os.Build.VERSION.RELEASE;

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {

		if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				reloadCurrentDir();
			}
			return;
		}

			switch (resultCode) {
			case RESULT_CANCELED:
				Toast.makeText(this, R.string.unselected, Toast.LENGTH_LONG).show();
				return;
			case RESULT_OK:
				break;
			default:
				Toast.makeText(this, R.string.failed_tip, Toast.LENGTH_LONG).show();
				return;
			}
		
		ConfigData config = ConfigDatabase.getInstance(this).loadConfig();
		if (config != null) {
			if (config.upInWifi.equals("1")) {
				if (!HttpTask.isWifi(this)) {

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage(R.string.s_up_in_wifi).setCancelable(true).setPositiveButton("更改设置", new BaseActSettingsDialogListener(this))
							.setNegativeButton("取消", null);
					AlertDialog alert = builder.create();
					alert.setCanceledOnTouchOutside(true);
					alert.show();
					return;
				}
			}
		}

			switch (requestCode) {

			case 3023:
				try {
					
				// The loading dialog stays up into the upload; only the catch below hides it here.
				showLoading();
				if (config != null) {
					// zipLevel "0" leaves the photo untouched. "1", "2" and "3" give sample sizes 2,
					// 4 and 8. Any other non-zero value gives 1.
					if (!config.zipLevel.equals("0")) {
						int sampleSize = 0;
						double realResize = 1;
						if (config.zipLevel.equals("1")) {
							sampleSize = 2;
							realResize = 0.8;
						} else {
							sampleSize = 1;
						}
						if (config.zipLevel.equals("2")) {
							sampleSize = 4;
							realResize = 0.6;
						}
						if (config.zipLevel.equals("3")) {
							sampleSize = 8;
							realResize = 0.3;
						}
						// A bounds-only decode reads the dimensions without allocating pixels. The
						// second decode applies inSampleSize, and the result overwrites the same
						// photoFile as a PNG at quality 100.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
						int w = options.outWidth;

						int h = options.outHeight;

						options.inSampleSize = sampleSize;
						options.inJustDecodeBounds = false;

						Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);

						options.outHeight = (int) (h * realResize);
						options.outWidth = (int) (w * realResize);
						FileOutputStream out = new FileOutputStream(photoFile);
						try {
							boolean flag = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							if (flag) {

								out.flush();
							}
						} finally {
							out.close();
						}
					}
				}

				// uploadAct must be set before startUpload because the upload path reaches the
				// activity through static state.
				uploadAct = currentAct;
				startUpload(photoFile);
				} catch (Exception e) {

					hideLoading();
					e.printStackTrace();
					Toast.makeText(this, R.string.failed_tip, Toast.LENGTH_LONG).show();
				}
				break;

			case 1:
			case 2:

				try {
					// The media store's DATA column supplies the file system path of the picked
					// image or video.
					Cursor c = managedQuery(data.getData(), null, null, null, null);
					if (c != null) {
						c.moveToFirst();
						String fpath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));

						File file = new File(fpath);
						uploadAct = currentAct;
						startUpload(file);
					}
				} catch (Exception e) {
					try {
						Toast.makeText(this, "调用摄像头失败", Toast.LENGTH_LONG).show();
					} catch (Exception e1) {
						hideLoading();
						e1.printStackTrace();
						Toast.makeText(this, R.string.failed_tip, Toast.LENGTH_LONG).show();
					}
				}
				break;

			case 3:
				try {
					// Only one batch may be pending. While the list still holds files, a new
					// selection is refused with a toast instead of being merged.
					if (pendingUploadFiles != null && pendingUploadFiles.size() > 0) {
						showToast("请稍后上传......", Toast.LENGTH_SHORT);
						return;
					}
					showToast("上传准备中......", Toast.LENGTH_SHORT);
					pendingUploadFiles = new ArrayList<File>();
					pendingUploadFiles = (ArrayList<File>) data.getSerializableExtra("files");
					uploadAct = currentAct;
					uploadPendingFiles();

				} catch (Exception e) {
					hideLoading();
					e.printStackTrace();
					Toast.makeText(this, R.string.failed_tip, Toast.LENGTH_LONG).show();
				}
				break;

			case 4:
				try {
					Uri originalUri = data.getData(); // 获得图片的uri
					Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
					if (cursor == null) {
						// No cursor means the URI is not from a content provider, so its path is
						// used directly as a file path.
						File file = new File(originalUri.getPath());
						uploadAct = currentAct;
						startUpload(file);
					} else {
						if (cursor.moveToFirst()) {
							int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							if (column_index != -1) {
								String path = cursor.getString(column_index);
								File file = new File(path);// 获得用户选择的图片
								uploadAct = currentAct;
								startUpload(file); // 上传照片
							} else {
								Toast.makeText(this, R.string.failed_tip, Toast.LENGTH_LONG).show();
							}
						}
						cursor.close();
					}
				} catch (Exception e) {
					hideLoading();
					e.printStackTrace();
					Toast.makeText(this, R.string.failed_tip, Toast.LENGTH_LONG).show();
				}
				break;

			// The recorder's file is renamed to a time-stamped name that keeps the original
			// extension, then the renamed file is uploaded. The rename result is not checked.
			case 3024:
				try {
					showLoading();
					Uri originalUri = data.getData();
					Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
					if (cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (column_index != -1) {
							String path = cursor.getString(column_index);
							File file = new File(path);

							String fileName = file.getAbsolutePath();
							String fileNameExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
							String current = format.format(new Date());
							String displayName = "录音_" + current + "." + fileNameExtension;

							File newFile = new File(file.getParent() + File.separator + displayName);
							// 重命名新文件
							file.renameTo(newFile);
							uploadAct = currentAct;
							startUpload(newFile);
						} else {
							Toast.makeText(this, R.string.failed_tip, Toast.LENGTH_LONG).show();
						}
					}
					cursor.close();
				} catch (Exception e) {
					hideLoading();
					e.printStackTrace();
					Toast.makeText(this, R.string.failed_tip, Toast.LENGTH_LONG).show();
				}
				break;

			// Uploads photoFile as it is, without the zipLevel compression applied under 3023.
			case 3025:
				try {
					showLoading();
					uploadAct = currentAct;
					startUpload(photoFile);
				} catch (Exception e) {
					hideLoading();
					e.printStackTrace();
					Toast.makeText(this, R.string.failed_tip, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// These AppConfig values are overwritten after loading, so they always win over stored
		// ones.
		AppConfig.loadConfig(this);
		AppConfig.version = "1.1";
		AppConfig.format = "xml";

		AppConfig.zipEnabled = false;

		killReceiver = new KillReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("kill");
		registerReceiver(killReceiver, intentFilter);

		netReceiver = new NetWorkReceiver(this);
		IntentFilter netFilter = new IntentFilter();

		netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Priority 1000 places this receiver ahead of lower-priority ones for ordered broadcasts.
		netFilter.setPriority(1000);
		registerReceiver(netReceiver, netFilter);

		checkNetworkState();
		currentAct = obtainActInstance();
		requestTask = new DiskApi();
		requestTask.addListener(currentAct);

		initViews();
		loadData();
		bindListeners();
		setupContent();

		if (logStore == null) {
			logStore = LogDatabase.getInstance(this);
		}
	}

	/**
	 * The four setup hooks are called once each, in declaration order, at the end of onCreate.
	 */
	protected abstract void initViews();

	protected abstract void loadData();

	protected abstract void bindListeners();

	protected abstract void setupContent();

	/**
	 * The returned instance becomes the static currentAct and the listener of requestTask.
	 */
	protected abstract BaseAct obtainActInstance();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(killReceiver);
		unregisterReceiver(netReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(isFinishing()){
			hideLoading();
			
		}
	}

	/**
	 * When AppConfig.isWasu is set, every operation is allowed. A null rights string allows only
	 * open and shows a toast for anything else. Otherwise rights must have at least six
	 * characters. For example, "111011" allows open, download, rename and delete but not upload or
	 * create.
	 */
	public final boolean checkRight(FileEntry file, FileOperation oper) {
		if (AppConfig.isWasu) {
			return true;
		}
		if (file.rights == null && oper == FileOperation.open) {
			return true;
		}
		if (file.rights == null && oper != FileOperation.open) {

			showToast(this.getString(R.string.not_find_right), Toast.LENGTH_SHORT);
			return false;
		}
		// rights flags: [0,2) open, [2] download, [3] upload/create, [4] rename, [5] delete
		Map<FileOperation, Boolean> rightOperMap = new HashMap<FileOperation, Boolean>();
		rightOperMap.put(FileOperation.open, file.rights.substring(0, 2).equals("11"));
		rightOperMap.put(FileOperation.download, file.rights.substring(2, 3).equals("1"));
		rightOperMap.put(FileOperation.upload, file.rights.substring(3, 4).equals("1"));
		rightOperMap.put(FileOperation.create, file.rights.substring(3, 4).equals("1"));
		rightOperMap.put(FileOperation.rename, file.rights.substring(4, 5).equals("1"));
		rightOperMap.put(FileOperation.delete, file.rights.substring(5, 6).equals("1"));

		boolean result = rightOperMap.get(oper);
		if (!result) {
			showToast(this.getString(R.string.no_right), Toast.LENGTH_SHORT);
		}
		return result;
	}

	/**
	 * Requires eleven digits with the given prefixes. For example, "13812345678" matches and
	 * "15412345678" does not.
	 */
	public static boolean isValidPhone(String phoneNumber) {
		Pattern regex = Pattern.compile("^((13[0-9]|15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		return regex.matcher(phoneNumber).matches();
	}

	/**
	 * Request code 5 routes the viewer's OK result to reloadCurrentDir. currentEntity and the
	 * chosen file are passed as extras.
	 */
	protected final void openFileViewer(FileEntry file) {
		recordEvent("ean_file_view", "");

		Intent intent = new Intent(this, FileListViewerAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("entity", currentEntity);
		intent.putExtra("selected", file);
		startActivityForResult(intent, 5);
	}

	/**
	 * A warning dialog is shown only when a network is up but it is not Wi-Fi. With no network, or
	 * on Wi-Fi, the download starts at once.
	 */
	protected final void confirmDownload(final FileEntry file) {
		if (checkRight(file, FileOperation.download)) {
			recordEvent("ean_download_file", "");
			
	
			if (networkAvailable) {
				if (!wifiConnected) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.s_alert);
					builder.setMessage(R.string.s_transNotInWIFI).setCancelable(true).setPositiveButton("继续使用", new DownloadConfirmListener(this, file))
							.setNegativeButton("取消", new DismissDialogListener(this));
					AlertDialog alert = builder.create();
					alert.setCanceledOnTouchOutside(true);
					alert.show();
					return;
				} 
			} 
			downloadFile(currentAct, file);
		}
		
	}

	/**
	 * Static because handlers and threads call it as well. It adds a transfer task only for the
	 * first pending file, under currentEntity.id, using uploadAct as the Context.
	 */
	public static void uploadPendingFiles() {
		if (pendingUploadFiles != null && pendingUploadFiles.size() > 0) {
			recordEvent("ean_upload_file", "");
			File file = pendingUploadFiles.get(0);
			TransferDbHelper.getInstance(uploadAct).addTask(currentEntity.id,
					file.getAbsolutePath());
		}
	}

	/**
	 * Same mobile-data gate as confirmDownload; ContinueUploadClick carries the selection through
	 * the dialog.
	 */
	protected void confirmUpload(String uploadSelection) {
		if (checkRight(currentEntity, FileOperation.upload)) {
			if (networkAvailable) {
				if (!wifiConnected) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.s_alert);
					builder.setMessage(R.string.s_transNotInWIFI).setCancelable(true).setPositiveButton("继续使用", new ContinueUploadClick(this, uploadSelection))
							.setNegativeButton("取消", new DismissDialogListener(this));
					AlertDialog alert = builder.create();
					alert.setCanceledOnTouchOutside(true);
					alert.show();
					return;
				}
			} 
			
			handleUploadAction(uploadSelection);

		}
	}

	public final void showLoading() {
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
		configProgressDialog();
	}

	/**
	 * Safe to call before any dialog has been shown, since the reference starts as null.
	 */
	public final void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The item order (picture, video, other) is the index order the click listener receives.
	 */
	protected final void showUploadMenu() {
		if (checkRight(currentEntity, FileOperation.upload)) {
			recordEvent("ean_upload", "");
			CharSequence[] items = { getResources().getString(R.string.m_pic), getResources().getString(R.string.m_video), getResources().getString(R.string.m_other) };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.title_upload).setItems(items, new UploadTypeClick(this));
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}
	}

	/**
	 * Gated by the upload flag, which shares rights position 3 with create.
	 */
	protected final void showCreateMenu() {
		if (checkRight(currentEntity, FileOperation.upload)) {
			CharSequence[] items = { getResources().getString(R.string.m_pic), getResources().getString(R.string.m_video), getResources().getString(R.string.m_audio), getResources().getString(R.string.m_create) };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("新建").setItems(items, new ChooseMediaTypeClick(this));
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();

		}
	}

	protected final void showSearchDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.search_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_search).setView(view).setPositiveButton("确定", new SearchClick(this, view)).setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	protected final void showExitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出");
		builder.setMessage(R.string.confirm_exit).setCancelable(true).setPositiveButton("确定", new KillAllClick(this)).setNegativeButton("取消", new CancelClick(this));
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * Needs rights flag 5, and the dialog title shows the file's name.
	 */
	protected final void showDeleteDialog(final FileEntry selected) {

		if (!checkRight(selected, FileOperation.delete))
			return;

		recordEvent("ean_del_file", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(selected.name).setMessage(R.string.confirm_delete).setCancelable(true).setPositiveButton("确定", new DeleteClick(this, selected))
				.setNegativeButton("取消", new DismissClick(this));
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * Checks the create right on the current directory, not on a selected entry.
	 */
	protected final void showCreateFolderDialog() {
		if (!checkRight(currentEntity, FileOperation.create))
			return;
		recordEvent("ean_add_dir", "");
		View view = LayoutInflater.from(this).inflate(R.layout.search_dialog, null);
		EditText searchText = (EditText) view.findViewById(R.id.searchText);
		searchText.setHint(R.string.rename_hint2);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_create).setView(view).setPositiveButton("确定", new CreateFolderClick(this, view)).setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	protected final void openDownloadManager() {
		Intent intent = new Intent(this, DULadMgrActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * The folder is created under currentEntity, and the response goes to currentAct.
	 */
	protected final void createFolder(String name) {
		showLoading();

		DiskService task = new DiskApi();
		task.addListener(currentAct);
		task.createFolder(currentEntity.id, name);
	}

	/**
	 * Each known selection string is tested independently; an unknown string does nothing. The
	 * upload right is checked again here because this is also reached from the confirm dialog.
	 */
	protected void handleUploadAction(String selection) {
		if (checkRight(currentEntity, FileOperation.upload)) {

			if (selection.equals("showUploadAlert")) {
				showUploadMenu();
			}
			if (selection.equals("doTakePhoto")) {
				recordEvent("ean_add_upload_pic", "");
				takePhoto();
			}

			if (selection.equals("doVideoCapture")) {

				recordEvent("ean_add_upload_video", "");
				captureVideo();
			}
			if (selection.equals("doRecordAudio")) {

				recordEvent("ean_add_upload_audio", "");
				recordAudio();
			}

		}
	}

	/**
	 * No-op by default. It runs after the file viewer returns RESULT_OK.
	 */
	protected void reloadCurrentDir() {
	}

	/**
	 * Handler's no-argument constructor binds each handler to the looper of the thread that
	 * initializes BaseAct.
	 */
	static Handler uploadTaskHandler = new UploadTaskHandler();
	static Handler pendingUploadHandler = new PendingUploadHandler();

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * Assigned in onCreate and used by the static recordEvent and onResponse.
	 */
	static LogDatabase logStore;

	/**
	 * Each call starts a new thread; force is passed through unchanged.
	 */
	protected static void startLogSync(boolean force) {
		new LogSyncThread(force).start();
	}

	public static Handler logSyncHandler = new LogSyncHandler();

	/**
	 * Filled from the "files" extra under request code 3. While it is non-empty, further batches
	 * are refused.
	 */
	public static ArrayList<File> pendingUploadFiles;
}
