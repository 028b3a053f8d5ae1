/*
 * Shows one cloud-disk directory as a list, and can switch to a TV file list through two tabs.
 * setupContent reads the "entity" extra, puts it on DirectoryStack unless it is already on top,
 * and has FileListAdapter open it; the back key pops the stack to go up a level. Network results
 * arrive in onResponse and onError, which hide the loading indicator, show toasts, queue transfers
 * in TransferDbHelper and reopen currentEntity after a change. tvMode decides which options menu
 * is built and how its item IDs are handled. Receivers registered in onResume and unregistered in
 * onPause refresh the list as transfers finish.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.DirectoryStack;
import com.nornezo.wasudisk.callback.ImageCacheUtil;
import com.nornezo.wasudisk.callback.Logger;
import com.nornezo.wasudisk.cache.CacheManager;
import com.nornezo.wasudisk.transfer.TransferDbHelper;
import com.cloud.response.DiskApi;
import com.cloud.response.EntryListResponse;
import com.cloud.response.FileEntry;
import com.cloud.response.IdMessage;
import com.cloud.response.ResultValueResponse;
import com.cloud.response.TaskResponse;
import com.cloud.response.DownloadTaskResponse;
import com.cloud.api.callback.Command;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Property;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class FileListAct extends BaseAct {

    ListView fileListView;
    TextView topTitle;
    private Button diskTabButton, tvTabButton;
    private ImageButton historyButton;
    private ImageButton addButton, uploadButton, modeButton;
    private LinearLayout overlineLayout;
    static boolean scrolling;
    /**
     * Set elsewhere; onResume clears it and reloads the current directory once.
     */
    public static boolean needRefresh = false;
    /**
     * Maps a thumbnail path to a SoftReference of its decoded Bitmap, so memory pressure can
     * reclaim entries. It is filled by loadThumbnails and recreated in every loadData, and because
     * it is static, all instances share it.
     */
    static HashMap bitmapCache;
    FileListAdapter fileAdapter;
    private TextView proTitle;
    private FileListDownloadReceiver downloadReceiver;
    private FileListUploadReceiver uploadReceiver;
    /**
     * True only after a TV list has loaded successfully; switchToDisk and setupContent reset it.
     */
    private boolean tvMode;
    Handler handler = new FileListRefreshHandler(this);

    /**
     * Used both when the server reports an upload as already present and when
     * FileListUploadReceiver sees a finished upload for this directory.
     */
    final void refreshAfterUpload() {
        new FileListDelayedRefreshThread(this).start();
    }

    final void openSettings() {
        Intent intent = new Intent(this, SettingAct.class);
        // CLEAR_TOP reuses a SettingAct already in the task and finishes the activities above it,
        // rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Order matters: checkNetworkState updates networkAvailable before updateOfflineBar reads
     * it, and the stack is reset before peek, so currentEntity becomes the root.
     */
    final void switchToDisk() {
        checkNetworkState();
        updateOfflineBar();
        DirectoryStack.reset();
        currentEntity = DirectoryStack.peek();
        // Mode 1 restores the disk-only buttons that applyMode(0) hid for the TV view.
        applyMode(1);
        tvMode=false;
        diskTabButton.setBackgroundResource(R.drawable.bg01);
        tvTabButton.setBackgroundResource(R.drawable.bg02);
        // Reloads the root listing taken from the reset stack.
        fileAdapter.openItem(currentEntity);
    }

    /**
     * Restarts from the root and requests the TV list. The loading indicator stays until onResponse
     * or onError hides it.
     */
    final void loadTvFiles() {
        DirectoryStack.reset();
        currentEntity = DirectoryStack.peek();
        DiskService api = new DiskApi();
        api.addListener(this);
        api.requestTvFileList(1, 10000);
        showLoading();
    }

    /**
     * Mode 0 is the TV layout and mode 1 the disk layout; any other value leaves every view
     * unchanged. Mode 0 clears topTitle, but mode 1 does not set it.
     */
    private void applyMode(int mode) {
        switch (mode) {
            case 0:
                overlineLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.INVISIBLE);
                uploadButton.setVisibility(View.INVISIBLE);
                modeButton.setVisibility(View.INVISIBLE);
                proTitle.setText("电视空间>");
                topTitle.setText("");
                historyButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                overlineLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.VISIBLE);
                historyButton.setVisibility(View.GONE);
                modeButton.setVisibility(View.VISIBLE);
                proTitle.setText("示例网盘>");
                break;
            default:
                break;
        }
    }

    /**
     * Reads networkAvailable without refreshing it, so callers run checkNetworkState first to get
     * the current state.
     */
    public final void updateOfflineBar() {
        if (networkAvailable) {
            overlineLayout.setVisibility(View.GONE);
        } else {
            overlineLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For each visible row whose tag is a ViewHolder and whose icon tag holds a non-empty path,
     * asks ImageCacheUtil for the bitmap. It passes a cache file path and a ThumbImageLoadCallback
     * that carries the same path. When a bitmap comes back at once, it is shown, the tag is
     * cleared to "" so later passes skip the row, and it is stored in bitmapCache. A null result
     * leaves the tag in place, so the next pass tries again.
     */
    public final void loadThumbnails() {
        try {
            int count = fileListView.getChildCount();
            for (int i = 0; i <= count; i++) {
                View view = fileListView.getChildAt(i);
                if (view != null) {
                    Object obj = view.getTag();
                    if ((obj != null) && (obj == null || obj instanceof ViewHolder)) {
                        ImageView imageView = ((ViewHolder) obj).icon;
                        if (imageView != null) {
                            final String path = (String) imageView.getTag();
                            if (!TextUtils.isEmpty(path)) {
                                imageView.setTag(path);
                                // The file name is md5(path) appended to the cache directory; no
                                // separator is added here.
                                String cachePath = ImageCacheUtil.getCacheDir().concat(ImageCacheUtil.md5(path));
                                Bitmap bitmap = ImageCacheUtil.loadBitmap(cachePath, path, new ThumbImageLoadCallback(this,path));
                                if ((imageView != null) && (bitmap != null)) {
                                    imageView.setImageBitmap(bitmap);
                                    imageView.setTag("");
                                    bitmapCache.put(path, new SoftReference<>(bitmap));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final BaseAct obtainActInstance() {
        return this;
    }

    /**
     * All paths hide the loading indicator. When isFailed() is true, getCode() carries a code: 700
     * shows the cloud bind dialog, 701 the TV bind dialog, and other values show the label.
     */
    @Override
    public final void onResponse(Property property, Command command) {
        super.onResponse(property, command);
        hideLoading();
        if (property.isFailed()) {
            // Errors from uploading to the TV: codes 700 and 701 open the bind dialogs, and any
            // other code shows the server message.
            if (command == Command.up_file2tv) {
                if (property.getCode() == 700) {
                    showBindCloudDialog();
                } else if (property.getCode() == 701) {
                    showBindTvDialog();
                } else {
                    Toast.makeText(this, property.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (command == Command.tv_filelist) {
                // For a failed TV list, the tab backgrounds are set back to the disk-selected
                // look, because the TV view never opened.
                if (property.getCode() == 700) {
                    diskTabButton.setBackgroundResource(R.drawable.bg01);
                    tvTabButton.setBackgroundResource(R.drawable.bg02);
                    showBindCloudDialog();
                } else if (property.getCode() == 701) {
                    diskTabButton.setBackgroundResource(R.drawable.bg01);
                    tvTabButton.setBackgroundResource(R.drawable.bg02);
                    showBindTvDialog();
                } else {
                    // Any other TV-list failure goes back to the disk root before the message is
                    // shown.
                    switchToDisk();
                    Toast.makeText(this, property.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (command != Command.thumb) // 不弹出缩略图的提示
                Toast.makeText(this, property.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (command == Command.uploadTask) {
            TaskResponse uploadRes = (TaskResponse) property;
            // When getFileExist() is true, no queue entry is written and only the delayed refresh
            // starts.
            if (uploadRes.getFileExist()) {
                Toast.makeText(this, "正在上传……", Toast.LENGTH_SHORT).show();
                refreshAfterUpload();
            } else {
                // The queue entry takes its id from the response value and keeps the target
                // directory id in name.
                uploadRes.id=(String)uploadRes.getValue();
                uploadRes.name=FileListAct.currentEntity.id;
                TransferDbHelper.getInstance(this).addUpload(uploadRes);
                Toast.makeText(this, "共1个文件加入上传队列", Toast.LENGTH_SHORT).show();
            }
        } else if (command == Command.downloadTask) {
            DownloadTaskResponse downloadRes = (DownloadTaskResponse) property;
            // The response value becomes the local file path recorded for the download queue.
            downloadRes.filePath=(String)downloadRes.getValue();
            Toast.makeText(this, "共1个文件加入下载队列", Toast.LENGTH_SHORT).show();
            TransferDbHelper.getInstance(this).addDownload(downloadRes);
        } else if (command == Command.delete) {
            Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
            // Reopening currentEntity reloads the listing so the deleted entry disappears; rename
            // and addDir below do the same.
            fileAdapter.openItem(currentEntity);
        } else if (command == Command.rename) {
            Toast.makeText(this, R.string.rename_success, Toast.LENGTH_SHORT).show();
            fileAdapter.openItem(currentEntity);
        } else if (command == Command.addDir) {
            Toast.makeText(this, R.string.create_success, Toast.LENGTH_SHORT).show();
            fileAdapter.openItem(currentEntity);
        } else if (command == Command.tv_filelist) {
            // Tab backgrounds swap only when the list arrives, which marks TV as the selected tab.
            diskTabButton.setBackgroundResource(R.drawable.bg02);
            tvTabButton.setBackgroundResource(R.drawable.bg01);
            // Set before the entries are posted, so the next onPrepareOptionsMenu builds the TV
            // menu.
            tvMode = true;
            EntryListResponse entryListResponse = (EntryListResponse) property;
            applyMode(0);
            // The adapter's own handler receives the entries with what = 2.
            fileAdapter.handler.sendMessage(Message.obtain(fileAdapter.handler, 2, entryListResponse.entries));
        } else if (command == Command.up_file2tv) {
            ResultValueResponse tvResult = (ResultValueResponse) property;
            showToast(tvResult.getResult(), Toast.LENGTH_LONG);
        }
    }

    @Override
    public final void onError(IdMessage idMessage, Command command) {
        super.onError(idMessage, command);
        // uploadLog failures only reach super; every other command hides loading, shows the
        // network error and rechecks connectivity.
        if (command != Command.uploadLog) {
            hideLoading();
            Toast.makeText(FileListAct.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            checkNetworkState();
            updateOfflineBar();
        }
    }

    @Override
    protected final void initViews() {
        // A window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.filelist_act);
    }

    @Override
    protected final void loadData() {
        // bindListeners and setupContent dereference these views, so they depend on this method
        // having run first.
        topTitle = (TextView) findViewById(R.id.title_top);
        fileListView = (ListView) findViewById(R.id.file_list);
        addButton = (ImageButton) findViewById(R.id.btn_add);
        uploadButton = (ImageButton) findViewById(R.id.btn_upload);
        modeButton = (ImageButton) findViewById(R.id.btn_mode);
        overlineLayout = (LinearLayout) findViewById(R.id.overlineLayout);
        // A new map on each call drops every cached thumbnail reference.
        bitmapCache = new HashMap();
        proTitle = (TextView) findViewById(R.id.title_pro);
        diskTabButton = (Button) findViewById(R.id.btn_disk);
        tvTabButton = (Button) findViewById(R.id.btn_tv);
        historyButton=(ImageButton) findViewById(R.id.btn_history);
    }

    @Override
    protected final void bindListeners() {
        addButton.setOnClickListener(new FileListCreateClickListener(this));
        uploadButton.setOnClickListener(new FileListUploadClickListener(this));
        modeButton.setOnClickListener(new FileListThumbViewClickListener(this));
        overlineLayout.setOnClickListener(new FileListReloadClickListener(this));
        fileListView.setOnScrollListener(new FileListScrollListener(this));
        diskTabButton.setOnClickListener(new FileListDiskClickListener(this));
        tvTabButton.setOnClickListener(new FileListTvClickListener(this));
        historyButton.setOnClickListener(new FileListUploadTvClickListener(this));
    }

    @Override
    protected final void setupContent() {
        // Requires an "entity" extra: the check below dereferences currentEntity.id whenever the
        // stack is not empty.
        currentEntity = (FileEntry) getIntent().getSerializableExtra("entity");
        // Pushing only when the top id differs keeps a return to the same directory from adding a
        // duplicate stack entry.
        if (DirectoryStack.peek() == null || !DirectoryStack.peek().id.equals(currentEntity.id))
            DirectoryStack.push(currentEntity);
        fileAdapter = new FileListAdapter(this, this);
        fileListView.setAdapter(fileAdapter);
        fileListView.setFastScrollEnabled(true);
        fileAdapter.openItem(currentEntity);
        // Created here but registered only in onResume and unregistered in onPause.
        downloadReceiver = new FileListDownloadReceiver(this);
        uploadReceiver = new FileListUploadReceiver(this);
        tvMode = false;
        updateOfflineBar();

        String obj = getIntent().getStringExtra("fromAct");
        // Putting the literal first lets equalsIgnoreCase handle a missing "fromAct" extra, which
        // yields null and gives false.
        if (networkAvailable && !wifiConnected && "splashAct".equalsIgnoreCase(obj)) { //进入云空间在外网情况下使用提示
            Toast.makeText(this, R.string.s_transNotInWIFI, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 创建选项菜单
     *
     * @param menu : 菜单
     * @return 返回true才能显示
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The disk menu uses IDs FIRST to FIRST+5 and the TV menu reuses FIRST to FIRST+2 with
        // different meanings; onOptionsItemSelected resolves them by checking tvMode.
        if (!tvMode) {
            Logger.debug("menu", "start disk menu");
            MenuItem createDir = menu.add(Menu.NONE, Menu.FIRST + 0, 0, getResources().getString(R.string.menu_create));
            createDir.setIcon(R.drawable.bt_create);
            MenuItem upload = menu.add(Menu.NONE, Menu.FIRST + 1, 1, getResources().getString(R.string.menu_upload));
            upload.setIcon(R.drawable.bt_upload01);
            MenuItem refresh = menu.add(Menu.NONE, Menu.FIRST + 2, 2, getResources().getString(R.string.menu_refresh));
            refresh.setIcon(R.drawable.bt_refresh);
            MenuItem search = menu.add(1, Menu.FIRST + 3, 3, getResources().getString(R.string.menu_search));
            search.setIcon(R.drawable.bt_search);
            MenuItem sort = menu.add(1, Menu.FIRST + 4, 4, getResources().getString(R.string.menu_transfer));
            sort.setIcon(R.drawable.bt_cs);
            MenuItem more = menu.add(1, Menu.FIRST + 5, 5, getResources().getString(R.string.menu_more));
            more.setIcon(R.drawable.bt_more);
        } else {
            Logger.debug("menu", "start tv menu");
            MenuItem createDir = menu.add(Menu.NONE, Menu.FIRST + 0, 0, getResources().getString(R.string.menu_refresh));
            createDir.setIcon(R.drawable.bt_refresh);
            MenuItem upload = menu.add(Menu.NONE, Menu.FIRST + 1, 1, "设置");
            upload.setIcon(R.drawable.bt_set);
            MenuItem refresh = menu.add(Menu.NONE, Menu.FIRST + 2, 2, "退出");
            refresh.setIcon(R.drawable.bt_exit);
        }
        return true;
    }

    /**
     * 当返回键点击时，在根目录提示退出，否则返回上一级目录
     *
     * @param keyCode ：keycode
     * @param event   ：键盘事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyValid = true;
        // A repeat count of 0 handles only the first press, so holding the key does not climb
        // several levels.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Goes up one level when the id is null or isEmptyKey reports false; in every other
            // case it asks whether to exit.
            if (currentEntity.id == null || !CacheManager.getInstance().isEmptyKey(currentEntity.id)) {
                recordEvent("ean_upper_level", "");
                DirectoryStack.pop();
                currentEntity = DirectoryStack.peek();
                // wifiConnected decides between openItem and openDirectory for the parent
                // directory.
                if (wifiConnected)
                    fileAdapter.openItem(currentEntity);
                else
                    fileAdapter.openDirectory(currentEntity);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("退出");
                builder.setMessage(R.string.confirm_exit).setCancelable(true).setPositiveButton("确定", new FileListExitDialogListener(this)).setNegativeButton("取消", new FileListNoopDialogListener(this));
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        } else {
            // Keys other than a first back press go to the default handling, and its result is
            // returned.
            isKeyValid = super.onKeyDown(keyCode, event);
        }
        return isKeyValid;
    }

    /**
     * 菜单处理事件
     * 点击refresh时重新加载当前目录
     *
     * @return 始终返回false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each ID resolves by the current tvMode; for example, FIRST means create folder on the
        // disk menu but refresh on the TV menu.
        if (!tvMode) {
            switch (item.getItemId()) {
                case Menu.FIRST:
                    showCreateMenu();
                    break;
                case Menu.FIRST + 1:
                    confirmUpload("showUploadAlert");
                    break;
                case Menu.FIRST + 2:
                    recordEvent("ean_refresh_file_list", "");
                    // The refresh item also rechecks the network and updates the offline bar
                    // before reloading.
                    checkNetworkState();
                    updateOfflineBar();
                    fileAdapter.openItem(currentEntity);
                    break;
                case Menu.FIRST + 3:
                    recordEvent("ean_search_file", "");
                    showSearchDialog();
                    break;
                case Menu.FIRST + 4:
                    recordEvent("ean_tras_panel", "");
                    openDownloadManager();
                    break;
                case Menu.FIRST + 5:
                    // The item order fixes the indexes that FileListMenuDialogListener gets: 0 for
                    // setup and 1 for exit.
                    final CharSequence[] items = {getResources().getString(R.string.menu_setup), getResources().getString(R.string.menu_exit)};

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.menu_more).setItems(items, new FileListMenuDialogListener(this));
                    AlertDialog alert = builder.create();
                    alert.setCanceledOnTouchOutside(true);
                    alert.show();
                    break;
            }

        } else {
            switch (item.getItemId()) {
                case Menu.FIRST:
                    loadTvFiles();
                    break;
                case Menu.FIRST + 1:
                    openSettings();
                    break;
                case Menu.FIRST + 2:
                    showExitDialog();
                    break;
            }

        }
        // Returning false lets any other handlers see the selection as well.
        return false;
    }

    /**
     * 重写onPause，注销传输广播接收器
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registrations in onResume; both receivers must be registered at this point,
        // or unregisterReceiver throws IllegalArgumentException.
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(uploadReceiver);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.debug("menu","prepare:"+tvMode);
        // Clearing and rebuilding on each preparation keeps the menu in step with tvMode after a
        // tab switch, since onCreateOptionsMenu builds it only once.
        menu.clear();
        if (!tvMode) {
            MenuItem createDir = menu.add(Menu.NONE, Menu.FIRST + 0, 0, getResources().getString(R.string.menu_create));
            createDir.setIcon(R.drawable.bt_create);
            MenuItem upload = menu.add(Menu.NONE, Menu.FIRST + 1, 1, getResources().getString(R.string.menu_upload));
            upload.setIcon(R.drawable.bt_upload01);
            MenuItem refresh = menu.add(Menu.NONE, Menu.FIRST + 2, 2, getResources().getString(R.string.menu_refresh));
            refresh.setIcon(R.drawable.bt_refresh);
            MenuItem search = menu.add(1, Menu.FIRST + 3, 3, getResources().getString(R.string.menu_search));
            search.setIcon(R.drawable.bt_search);
            MenuItem sort = menu.add(1, Menu.FIRST + 4, 4, getResources().getString(R.string.menu_transfer));
            sort.setIcon(R.drawable.bt_cs);
            MenuItem more = menu.add(1, Menu.FIRST + 5, 5, getResources().getString(R.string.menu_more));
            more.setIcon(R.drawable.bt_more);
        } else {
            Logger.debug("menu", "start tv menu");
            MenuItem createDir = menu.add(Menu.NONE, Menu.FIRST + 0, 0, getResources().getString(R.string.menu_refresh));
            createDir.setIcon(R.drawable.bt_refresh);
            MenuItem upload = menu.add(Menu.NONE, Menu.FIRST + 1, 1, "设置");
            upload.setIcon(R.drawable.bt_set);
            MenuItem refresh = menu.add(Menu.NONE, Menu.FIRST + 2, 2, "退出");
            refresh.setIcon(R.drawable.bt_exit);
        }
        return true;
    }

    /**
     * 重写onResume，更新主页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Marks this instance as the current activity in the shared currentAct field.
        currentAct = this;
        IntentFilter dfilter = new IntentFilter();
        dfilter.addAction("android.intent.action.DOWNLOAD_RECEIVER");
        // Download and upload broadcasts each get their own filter and receiver.
        registerAppReceiver(downloadReceiver, dfilter);
        IntentFilter ufilter = new IntentFilter();
        ufilter.addAction("android.intent.action.UPLOAD_RECEIVER");
        registerAppReceiver(uploadReceiver, ufilter);
        // Each flag is cleared before the reload; when both are set, reloadCurrentDir runs twice.
        if (needsReload) {
            needsReload = false;
            reloadCurrentDir();
        }
        if (needRefresh) {
            needRefresh = false;
            reloadCurrentDir();
        }
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 and later the receivers are registered as not exported, so broadcasts from
        // other apps do not reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected final void reloadCurrentDir() {
        // Shared reload path: onResume flags and other callers reopen currentEntity through the
        // adapter.
        fileAdapter.openItem(currentEntity);
    }

}
