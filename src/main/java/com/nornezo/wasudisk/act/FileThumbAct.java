/*
 * Shows the current cloud disk folder as a thumbnail grid and can switch to a TV file list, with
 * server responses driving both. The base class hooks find the views, attach listeners and fill
 * the grid from the folder on top of DirectoryStack. Server calls report back through onResponse
 * and onError, which rescan the grid, queue transfers in TransferDbHelper or swap between disk and
 * TV mode. inTvMode decides which menu is built and how its item ids are read, and the static
 * currentEntity tracks the folder being shown. Receivers registered in onResume and dropped in
 * onPause redraw or rescan the grid when transfers finish.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.cache.CacheManager;
import com.nornezo.wasudisk.callback.DirectoryStack;
import com.nornezo.wasudisk.callback.ImageCacheUtil;
import com.nornezo.wasudisk.callback.Logger;
import com.nornezo.wasudisk.transfer.TransferDbHelper;
import com.nornezo.wasudisk.transfer.TransferTask;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.cloud.response.DiskApi;
import com.cloud.response.EntryListResponse;
import com.cloud.response.FileEntry;
import com.cloud.response.IdMessage;
import com.cloud.response.ResultValueResponse;
import com.cloud.response.TaskResponse;
import com.cloud.response.DownloadTaskResponse;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class FileThumbAct extends BaseAct{
	private ImageButton modeButton;
	private ImageButton historyButton;
	
	private ImageButton addButton;
	private ImageButton uploadButton;

	private Button diskTabButton;
	private Button tvTabButton;
	ThumbnailGridAdapter fileAdapter;
	GridView thumbGrid;
	private FileThumbTvListAdapter tvListAdapter;
	private	 BroadcastReceiver	downloadReceiver;
	private	 UploadReceiver	uploadReceiver;
	TextView titleTop;
	private ListView fileListView;
	private LinearLayout overlineLayout;
	private TextView pathTitle;
	/**
	 * Other code sets this flag to ask for a rescan; onResume clears it and reloads the current
	 * folder.
	 */
	public static boolean needsRefresh = false;
	/**
	 * Holds bitmaps keyed by their thumbnail source string. SoftReference lets the runtime reclaim
	 * them under memory pressure. loadData recreates the map, so a new instance starts empty.
	 */
	static HashMap thumbCache;
	static boolean scrolling;
	/**
	 * True while the TV list is shown. A successful tv_filelist response sets it and showDiskMode
	 * clears it. The menu builders and onOptionsItemSelected read it, so the same item id means a
	 * different action in each mode.
	 */
	private boolean inTvMode;


	@Override
	protected final void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filethumb_act);
	}
	
	@Override
	protected final void loadData() {
		titleTop = (TextView) findViewById(R.id.title_top);
		thumbGrid = (GridView) findViewById(R.id.GridView);
		addButton = (ImageButton) findViewById(R.id.btn_add);
		uploadButton = (ImageButton) findViewById(R.id.btn_upload);
		modeButton = (ImageButton) findViewById(R.id.btn_mode);
		overlineLayout=(LinearLayout) findViewById(R.id.overlineLayout);
		// The map is static, so each call here also drops thumbnails cached by earlier instances.
		thumbCache = new HashMap();
		fileListView = (ListView) findViewById(R.id.file_list);
		pathTitle = (TextView) findViewById(R.id.title_pro);
		diskTabButton = (Button) findViewById(R.id.btn_disk);
		tvTabButton = (Button) findViewById(R.id.btn_tv);
		historyButton = (ImageButton) findViewById(R.id.btn_history);
	}
	
	@Override
	protected final void bindListeners() {
		// Relies on loadData having looked up every view first; otherwise these calls would run on
		// null fields.
		addButton.setOnClickListener(new FileThumbCreateClickListener(this));
		uploadButton.setOnClickListener(new FileThumbUploadAlertListener(this));
		modeButton.setOnClickListener(new FileThumbToListListener(this));
		
		overlineLayout.setOnClickListener(new FileThumbLoadFolderListener(this));
		thumbGrid.setOnScrollListener(new FileThumbScrollStateListener(this));
		fileListView.setOnScrollListener(new FileThumbScrollStateListener(this));
		diskTabButton.setOnClickListener(new FileThumbDiskFilesListener(this));
		tvTabButton.setOnClickListener(new FileThumbTvFilesListener(this));
		historyButton.setOnClickListener(new FileThumbTvHistoryListener(this));
	}
	
	@Override
	protected final void setupContent() {
		// 默认为缩略图模式
		currentEntity = DirectoryStack.peek();
		thumbGrid.setVisibility(View.VISIBLE);
		thumbGrid.setFastScrollEnabled(true);

		fileListView.setVisibility(View.GONE);
		fileListView.setFastScrollEnabled(true);
		
		titleTop.setText(DirectoryStack.getPath());
		
		fileAdapter = new ThumbnailGridAdapter(this, this);
		thumbGrid.setAdapter(fileAdapter);
		
		fileAdapter.scanItemFiles(this.currentEntity);
		
		// The receivers are only created here and onResume registers them, so setupContent must
		// run before the first resume.
		downloadReceiver = new DownloadReceiver();
		uploadReceiver = new UploadReceiver();
		
		fileListView.setVisibility(View.GONE);
		tvListAdapter = new FileThumbTvListAdapter(this, this);
		fileListView.setAdapter(tvListAdapter);
		
		updateOfflineBar();
	}

	final void openSettings() {
		Intent startSetupIntent = new Intent(this, SettingAct.class);
		startSetupIntent
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startSetupIntent);
	}
	
	@Override
	protected final BaseAct obtainActInstance() {
		return this;
	}
	
	@Override
	public final void onResponse(Property property, Command command) {
		// The loading indicator is hidden for every response, whatever the command or outcome.
		super.onResponse(property, command);
		hideLoading();
		
		if (property.isFailed()) {
			// For an upload to the TV, code 700 opens the bind-cloud dialog and 701 the bind-TV
			// dialog; any other failure is shown as a toast.
			if (command == Command.up_file2tv) {
				if(property.getCode() ==700){
					this.showBindCloudDialog();
				}else if(property.getCode() ==701){
					this.showBindTvDialog();
				}else{
					Toast.makeText(this, property.getMessage(), Toast.LENGTH_SHORT)
					.show();
				}
			}else if(command == Command.tv_filelist){
				// A failed TV list request with 700 or 701 resets the tab backgrounds to the disk
				// look before the dialog, leaving inTvMode unchanged. Any other failure falls back
				// to disk mode through showDiskMode.
				if(property.getCode() ==700){
					this. diskTabButton.setBackgroundResource(R.drawable.bg01);
					this.  tvTabButton.setBackgroundResource(R.drawable.bg02);
					showBindCloudDialog();
				}else if(property.getCode() ==701){
					this. diskTabButton.setBackgroundResource(R.drawable.bg01);
					this.  tvTabButton.setBackgroundResource(R.drawable.bg02);
					this.showBindTvDialog();
				}else{
					this.showDiskMode();
					Toast.makeText(this, property.getMessage(), Toast.LENGTH_SHORT)
					.show();
				}
				
			}else{
			Toast.makeText(this, property.getMessage(), Toast.LENGTH_SHORT)
					.show();
				 
			}
		} else {
			if (command == Command.uploadTask) {
				TaskResponse task = (TaskResponse) property;
				// When getFileExist is true the upload counts as done at once, so the folder is
				// rescanned instead of a transfer being queued.
				if (task.getFileExist()) {
					Toast.makeText(this, "上传文件完毕",
							Toast.LENGTH_SHORT).show();
					fileAdapter.scanItemFiles(currentEntity);
				} else {
					// Otherwise the task is queued: its id comes from the response value and its
					// name field is given the current folder's id.
					task.id = (String) task.getValue();
					task.name = currentEntity.id;
					TransferDbHelper.getInstance(this).addUpload(task);
					Toast.makeText(this, "共1个文件加入上传队列", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (command == Command.downloadTask) {
				DownloadTaskResponse task = (DownloadTaskResponse) property;
				// The response value is stored as the task's file path before the task is queued.
				task.filePath = (String) task.getValue();
				Toast.makeText(this, "共1个文件加入下载队列", Toast.LENGTH_SHORT)
						.show();
				TransferDbHelper.getInstance(this).addDownload(task);
			} else if (command == Command.delete) {
				// Delete, rename and folder creation each rescan the current folder so the grid
				// shows the change.
				Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT)
						.show();
				fileAdapter.scanItemFiles(currentEntity);
			} else if (command == Command.rename) {
				Toast.makeText(this, R.string.rename_success,
						Toast.LENGTH_SHORT).show();
				fileAdapter.scanItemFiles(currentEntity);
			} else if (command == Command.addDir) {
				Toast.makeText(this, R.string.create_success,
						Toast.LENGTH_SHORT).show();
				fileAdapter.scanItemFiles(currentEntity);
			} else if (command == Command.tv_filelist) {
				// On success the TV tab is marked as selected and inTvMode is set so the next menu
				// preparation builds the TV menu. Disk-only controls are hidden and the grid is
				// replaced by the list, filled from the response.
				this. diskTabButton.setBackgroundResource(R.drawable.bg02);
				this.  tvTabButton.setBackgroundResource(R.drawable.bg01);
				this.inTvMode = true;
				EntryListResponse response = (EntryListResponse) property;
				this.applyViewMode(0);
				thumbGrid.setVisibility(View.GONE);
				fileListView.setVisibility(View.VISIBLE);
				tvListAdapter.setData((response));
			}else if (command == Command.up_file2tv) {
				ResultValueResponse response = (ResultValueResponse) property;
				this.showToast(response.getResult(), Toast.LENGTH_LONG);
			}
		}
	}
	
	@Override
	public final void onError(IdMessage msg, Command command) {
		super.onError(msg, command);
		// Errors from uploadLog are ignored completely: no toast, and the loading indicator and
		// offline bar are left as they are.
		if (command == Command.uploadLog) {
			
			return;
		}
		
		hideLoading();
		
		Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT)
		.show();
		
		// The network check runs before updateOfflineBar, which reads networkAvailable to decide
		// whether the bar is shown.
		checkNetworkState();
		
		updateOfflineBar();
	}

	@Override
	protected final void reloadCurrentDir() {
		fileAdapter.scanItemFiles(currentEntity);
	}
	
	/**
	 * 刷新界面元素的显示状态
	 */
	public final void updateOfflineBar() {
		// Reads networkAvailable as it stands; callers such as showDiskMode and onError refresh it
		// first with checkNetworkState.
		if (!networkAvailable) {
			overlineLayout.setVisibility(View.VISIBLE);
		} else
			overlineLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置界面上浏览模式的状态
	 * 
	 * @param mode
	 *            0：电视模式，1：网盘模式
	 */
	private void applyViewMode(int mode) {
		// Mode 0 hides the offline bar and disk-only buttons and shows the history button; mode 1
		// restores them. Any other value changes nothing.
		if (mode == 0) {
			// 电视模式
			overlineLayout.setVisibility(View.GONE);
			addButton.setVisibility(View.INVISIBLE);
			uploadButton.setVisibility(View.INVISIBLE);
			modeButton.setVisibility(View.INVISIBLE);
			pathTitle.setText("电视空间>");
			titleTop.setText("");
			historyButton.setVisibility(View.VISIBLE);
			
		} else if (mode == 1) {
			// 网盘模式: the offline bar follows networkAvailable
			updateOfflineBar();
			addButton.setVisibility(View.VISIBLE);
			uploadButton.setVisibility(View.VISIBLE);
			historyButton.setVisibility(View.GONE);
			modeButton.setVisibility(View.VISIBLE);
			pathTitle.setText("示例云盘>");

		}
	}
	
	/**
	 * Fills thumbnails for the grid cells currently on screen. A cell's ImageView tag holds the
	 * source string of a thumbnail still to load. loadBitmap gets the cache path (cache directory
	 * plus the md5 of that string) and a FileThumbImageCallback. A bitmap returned at once is
	 * shown, the tag is cleared to "" so later passes skip the cell, and the bitmap goes into
	 * thumbCache. Any exception is printed and ends the pass.
	 */
	public final void refreshThumbnails() {
		int i;
		try {
			int childCount = thumbGrid.getChildCount();
			// A child is skipped if it is null, lacks an ItemTag, or its image has an empty tag,
			// so cells already filled are not loaded again.
			for (i = 0; i <= childCount; ++i) {
				View localView = thumbGrid.getChildAt(i);
				if (localView == null)
					continue;
				Object localObject = localView.getTag();
				if ((localObject == null)
						|| ((localObject instanceof ItemTag) == false))
					continue;
				localObject = ((ItemTag) localObject).thumbView;
				if (localObject == null)
					continue;
				String str = (String) ((ImageView) localObject).getTag();
				if (TextUtils.isEmpty(str))
					continue;
				((ImageView) localObject).setTag(str);
				Bitmap bit = ImageCacheUtil.loadBitmap(ImageCacheUtil
						.getCacheDir().concat(ImageCacheUtil.md5(str)), str,
						new FileThumbImageCallback(this, str));
				// A null bitmap means the image is not ready yet; the tag stays set so a later
				// pass tries again.
				if (localObject == null || bit==null)
					continue;
				((ImageView) localObject).setImageBitmap(bit);
				((ImageView) localObject).setTag("");
				FileThumbAct.thumbCache.put(str, new SoftReference(bit));
				continue;
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	

 
	}
	
	/**
	 * 刷新文件列表了布局
	 */
	public final void showDiskMode() {

		// The check comes before updateOfflineBar, which shows the offline bar from
		// networkAvailable.
		checkNetworkState();
		updateOfflineBar();

		// Goes back to the root: the stack is reset and its top becomes the current folder that
		// the grid is rescanned from.
		DirectoryStack.reset();
		FileThumbAct.currentEntity = DirectoryStack.peek();
		applyViewMode(1);
		this.inTvMode = false;
		this. diskTabButton.setBackgroundResource(R.drawable.bg01);
		this.  tvTabButton.setBackgroundResource(R.drawable.bg02);

		
		fileAdapter.scanItemFiles(FileThumbAct.currentEntity);
		
	}
	
	//上传处理流程
	@Override
	public final void confirmUpload(String action) {
		// When checkRight refuses upload on the current folder, this returns without asking or
		// acting.
		if (!checkRight(currentEntity, FileOperation.upload))
			return;
		// On a non-Wi-Fi connection the user must confirm first; the continue listener carries the
		// action on. With no network the action runs directly.
		if (networkAvailable && !wifiConnected) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.s_alert);
			builder
					.setMessage(R.string.s_transNotInWIFI)
					.setCancelable(true)
					.setPositiveButton("继续使用",
							new FileThumbContinueUploadListener(this, action))
					.setNegativeButton("取消",
							new FileThumbCancelDialogListener(this));
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		} else {
			handleUploadAction(action);
		}
	}

	@Override
	public final void handleUploadAction(String action) {
		// The right is checked again here, so a direct call is guarded as well.
		if (!checkRight(currentEntity, FileOperation.upload))
			return;
		// Each known action string starts one kind of input, and an unknown string does nothing. A
		// null action throws NullPointerException at the first equals.
		if (action.equals("showUploadAlert")) {
			showUploadMenu();
		}
		if (action.equals("doTakePhoto")) {
			takePhoto();
		}
		if (action.equals("doVideoCapture")) {
			captureVideo();
		}
		if (action.equals("doRecordAudio")) {
			recordAudio();
		}
	}

	final void loadTvFiles(){
        // The folder stack returns to the root before the TV list is requested. The answer arrives
        // in onResponse or onError under tv_filelist.
        DirectoryStack.reset();
        FileThumbAct.currentEntity = DirectoryStack.peek();
        
		DiskService api = new DiskApi();
		api.addListener(this);
		api.requestTvFileList(1, 10000);
		// The loading indicator is hidden again in onResponse or onError.
		this.showLoading();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		currentAct = this;
		
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction("android.intent.action.DOWNLOAD_RECEIVER");
		// Registered here and unregistered in onPause, so transfer broadcasts reach this screen
		// only while it is in the foreground. Each register needs its matching unregister.
		registerReceiver(downloadReceiver, downloadFilter);
		
		IntentFilter uploadFilter = new IntentFilter();
		uploadFilter.addAction("android.intent.action.UPLOAD_RECEIVER");
		registerReceiver(uploadReceiver, uploadFilter);
		
		// If both flags are set, the current folder is reloaded twice.
		if (needsReload) {
			needsReload = false;
			this.reloadCurrentDir();
		}
		if (FileThumbAct.needsRefresh) {
			FileThumbAct.needsRefresh = false;
			this.reloadCurrentDir();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// 是否为根目录
			if ((currentEntity.id != null) && CacheManager.getInstance().isEmptyKey(currentEntity.id)) {
				recordEvent("ean_exit_app", "");
				this.showExitDialog();
			} else {
				recordEvent("ean_upper_level", "");
				DirectoryStack.pop();
				FileEntry tmp = DirectoryStack.peek();
				currentEntity = tmp;
				// After moving up, the parent is rescanned when Wi-Fi is connected and otherwise
				// loaded through loadItemChildren.
				if (wifiConnected)
					fileAdapter.scanItemFiles(tmp);
				else
					fileAdapter.loadItemChildren(tmp);
			}
			// Returning true consumes the back key, so it never reaches the base handler.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Disk mode builds six items in two groups. TV mode builds three, reusing ids 1 to 3 for
		// refresh, settings and exit, so onOptionsItemSelected must read ids under the same mode.
		if(!inTvMode){
			menu.add(0, 1, 0, getResources().getString(R.string.menu_create)).setIcon(
					R.drawable.bt_create);
			menu.add(0, 2, 1, getResources().getString(R.string.menu_upload)).setIcon(
					R.drawable.bt_upload01);
			menu.add(0, 3, 2, getResources().getString(R.string.menu_refresh)).setIcon(
					R.drawable.bt_refresh);

			menu.add(1, 4, 3, getResources().getString(R.string.menu_search)).setIcon(
					R.drawable.bt_search);
			menu.add(1, 5, 4, getResources().getString(R.string.menu_transfer)).setIcon(
					R.drawable.bt_cs);
			menu.add(1, 6, 5, getResources().getString(R.string.menu_more)).setIcon(
					R.drawable.bt_more);
		}else{
			Logger.debug("menu", "start tv menu");
			menu.add(0, 1, 0, getResources().getString(R.string.menu_refresh)).setIcon(
					R.drawable.bt_refresh);
			menu.add(0, 2, 1, "设置").setIcon(
					R.drawable.bt_set);
			menu.add(0, 3, 2, "退出").setIcon(
					R.drawable.bt_exit);
			
		}

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Each id maps to a different action depending on inTvMode, matching the menu built for
		// that mode. The method returns false for every item.
		if(!inTvMode){
		
		switch (item.getItemId()) {
		case 1:
			showCreateMenu();
			break;
		case 2:
			this.confirmUpload("showUploadAlert");
			break;
		case 3:
			this.recordEvent("ean_refresh_file_list", "");
			// Refresh rechecks the network and updates the offline bar before rescanning the
			// current folder.
			checkNetworkState();
			updateOfflineBar();

			fileAdapter.scanItemFiles(currentEntity);
			break;
		case 4:
			this.recordEvent("ean_search_file", "");
			showSearchDialog();
			break;
		case 5:
			this.recordEvent("ean_tras_panel", "");
			this.openDownloadManager();
			break;
		case 6:
			// More opens a list dialog offering settings and exit, handled by
			// FileThumbMenuDialogListener.
			CharSequence[] items = { getResources().getString(R.string.menu_setup),
					getResources().getString(R.string.menu_exit) };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.menu_more)
					.setItems(items, new FileThumbMenuDialogListener(this));
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		}
		}else{
			switch (item.getItemId()) {
			case 1:
				// In TV mode, refresh fetches the TV list again rather than rescanning a folder.
				this.loadTvFiles();
				break;
			case 2:
				this.openSettings();
				break;
			case 3:
				this.showExitDialog();
				break;
			 
			}
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registrations in onResume. Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered.
		unregisterReceiver(downloadReceiver);
		unregisterReceiver(uploadReceiver);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Logger.debug("menu", "prepare");
		// The menu is cleared and rebuilt on every preparation, so it follows a change of inTvMode
		// made after it was first created. The items match those in onCreateOptionsMenu.
		menu.clear();

		if(!inTvMode){
			menu.add(0, 1, 0, getResources().getString(R.string.menu_create)).setIcon(
					R.drawable.bt_create);
			menu.add(0, 2, 1, getResources().getString(R.string.menu_upload)).setIcon(
					R.drawable.bt_upload01);
			menu.add(0, 3, 2, getResources().getString(R.string.menu_refresh)).setIcon(
					R.drawable.bt_refresh);

			menu.add(1, 4, 3, getResources().getString(R.string.menu_search)).setIcon(
					R.drawable.bt_search);
			menu.add(1, 5, 4, getResources().getString(R.string.menu_transfer)).setIcon(
					R.drawable.bt_cs);
			menu.add(1, 6, 5, getResources().getString(R.string.menu_more)).setIcon(
					R.drawable.bt_more);
		}else{
			Logger.debug("menu", "start tv menu");
			menu.add(0, 1, 0, getResources().getString(R.string.menu_refresh)).setIcon(
					R.drawable.bt_refresh);
			menu.add(0, 2, 1, "设置").setIcon(
					R.drawable.bt_set);
			menu.add(0, 3, 2, "退出").setIcon(
					R.drawable.bt_exit);
			
		}
		return true;
	}

	public class DownloadReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			TransferTask task = (TransferTask) intent
					.getSerializableExtra("task");
			// A finished download only redraws the grid from the adapter's existing data; no
			// rescan is requested.
			if (task.isFinished) {
				FileThumbAct.this.fileAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public class UploadReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			TransferTask task = (TransferTask) intent
					.getSerializableExtra("task");
			if (task.isFinished) {
				// A rescan happens only when the finished upload belongs to the folder being
				// shown, 2 seconds later as the list's does, without holding the screen meanwhile;
				// a grid closed by then has nothing to rescan.
				if (currentEntity.id.equals(task.parentId)) {
					thumbGrid.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!FileThumbAct.this.isFinishing())
								FileThumbAct.this.fileAdapter.scanItemFiles(currentEntity);
						}
					}, 2000);
				}
			}
		}
	}
	

}
