/*
 * Shows one non-directory file at a time from a folder listing and lets the user step through the
 * files, preview, download, rename or delete them, or send one to a TV. The listing comes either
 * from the launching intent or from a background load. It passes through filterFiles, which keeps
 * only files and queues image entries for thumbnails, and then indexOfSelected sets currentIndex
 * to the entry passed as "selected". The DiskApi calls made here register this activity as
 * listener, so their results arrive in onResponse, which switches on the Command to update
 * entityList, currentIndex and selectedEntity and redraws through showEntity. Thumbnail requests
 * run one at a time, each response or error moving on to the next.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Property;
import com.cloud.response.DiskApi;
import com.cloud.response.EntryListResponse;
import com.cloud.response.FileEntry;
import com.cloud.response.IdMessage;
import com.cloud.response.PlayUrlResponse;
import com.cloud.response.ResultValueResponse;
import com.cloud.response.DownloadTaskResponse;
import com.cloud.response.ThumbUrlResponse;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.Logger;
import com.nornezo.wasudisk.callback.MimeTypes;
import com.nornezo.wasudisk.callback.ResourceLoader;
import com.nornezo.wasudisk.callback.StorageConfig;
import com.nornezo.wasudisk.database.DownloadFileDatabase;
import com.nornezo.wasudisk.database.FileDatabase;
import com.nornezo.wasudisk.transfer.TransferDbHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FileListViewerAct extends BaseAct
{
  FileDatabase dataManager;
  
  /**
   * The entry on screen; showEntity sets it, and indexOfSelected matches list entries against its
   * id.
   */
  FileEntry selectedEntity;
  /**
   * Position of selectedEntity in entityList; the previous and next buttons wrap it around both
   * ends.
   */
  int currentIndex;
  /**
   * Set by markDownloadCancelled and cleared just before a DownloadAsyncTask starts.
   */
  boolean downloadCancelled;
  /**
   * Folder whose listing is browsed; its name fills pathView, and it is reloaded after a rename
   * when the list did not come from the intent.
   */
  FileEntry folderEntity;
  private TextView timeView;
  private TextView sizeView;
  private TextView nameView;
  private TextView pathView;
  private ImageView fileImageView;
  private Button rightBtn;
  private Button leftBtn;
  private Button viewBtn;
  private Button downBtn;
  private Button renameBtn;
  private Button delBtn;
  private Button tvBtn;
  private Button moreBtn;
  private ImageView downloadedIcon;
  private ResourceLoader thumbLoader;
  /**
   * Files only, as returned by filterFiles; stays null while the background load started in
   * setupContent is still pending.
   */
  List entityList;
  /**
   * The head is the entry whose thumbnail request is in flight; it is removed only after that
   * request's response or error.
   */
  private List thumbQueue;
  /**
   * Search word from the "word" extra, used to repeat the search after a rename when the list came
   * from the intent.
   */
  private String keyword;
  private LinearLayout overlineLayout;
  private boolean listFromIntent = false;
  
  protected ProgressDialog videoDialog;
  ProgressDialog downloadDialog;
  /**
   * When true, the next downloadTask response opens the file once it is downloaded instead of only
   * adding it to the transfer queue.
   */
  private boolean pendingOpen;
  
  Handler messageHandler = new ViewerHandler(this);
  
  Handler cachedListHandler = new FileListResultHandler(this);
  
  Handler videoRetryHandler = new FileListRetryHandler(this);
  
  /**
   * Both receivers are created in setupContent, registered in onResume and unregistered in
   * onPause.
   */
  private BroadcastReceiver downloadReceiver;

  private ViewerUploadReceiver uploadReceiver;
  
  @Override
  protected final BaseAct obtainActInstance() {
    
    return this;
  }
  
  /**
   * Returns a new list of the non-directory entries in their original order, replaces thumbQueue
   * with the image entries and starts the first thumbnail request. Example: [folder A, image B,
   * document C] returns [B, C] and queues [B].
   */
  public final List filterFiles(List paramList) {
    thumbQueue = new ArrayList();
    ArrayList localArrayList = new ArrayList();
    Iterator<FileEntry> iterator = paramList.iterator();
    while (iterator.hasNext()) {
      FileEntry file = (FileEntry) iterator.next();
      if (!file.directory)
        localArrayList.add(file);
      if (file.image == Boolean.TRUE)
        thumbQueue.add(file);
    }
    loadNextThumb();
    return localArrayList;
  }
  
  /**
   * Linear search by id; when no entry matches, it falls back to index 0, so the first file is
   * shown. selectedEntity must be non-null.
   */
  final int indexOfSelected() {    
    int i = 0;
    while (true) {
      if (i >= entityList.size())
        return 0;
      FileEntry localEntity = (FileEntry) entityList.get(i);
      if (selectedEntity.id.equals(localEntity.id)) {
        Logger.info("index", String.valueOf(i));
        return i;
      }
      i++;
    }
  }
  
  /**
   * Requests a thumbnail for the queue head only. The entry is set as the request tag so the
   * response can be matched to it; the head stays queued until advanceThumbQueue removes it.
   */
  private void loadNextThumb() {
    DiskService diskApi;
    if ((thumbQueue != null) && (thumbQueue.size() > 0)) {
      FileEntry file = (FileEntry) thumbQueue.get(0);
      diskApi = new DiskApi();
      diskApi.addListener(this);
      diskApi.setTag(file);
      diskApi.requestThumb(file.id, Integer.valueOf(6));
    }
  }
  
  /**
   * Drops the entry just answered and requests the next one, so the chain stops once the queue is
   * empty.
   */
  private void advanceThumbQueue() {    
    if (thumbQueue.size() > 0)
      thumbQueue.remove(0);
    if (thumbQueue.size() == 0)
      return;
    thumbQueue.size();
    loadNextThumb();
  }
  
  final void dismissVideoDialog() {
    if (videoDialog != null)
      videoDialog.dismiss();
  }
  
  /**
   * The tag joins type and id with a bar, for example type 1 and id "abc" give "1|abc".
   */
  private void requestVideoUrl(int type, String id) {
    DiskService diskApi = new DiskApi();
    diskApi.addListener(this);
    diskApi.setTag(String.valueOf(type) + "|" + id);
    diskApi.requestVideoUrl(id);
  }
  
  /**
   * The extension is the text after the last dot, so "report.final.pdf" gives "pdf" and a name
   * without a dot gives an empty extension, which is then passed to the MIME lookup. If no
   * installed app handles the intent, a toast is shown instead.
   */
  public static void openFile(Context act, File paramFile) {
    try {
      Intent localIntent = new Intent();
      localIntent.setAction("android.intent.action.VIEW");
      String extension = "";
      if (paramFile.getName().indexOf(".") >= 0) {
        extension = paramFile.getName().substring(1 + paramFile.getName().lastIndexOf("."));
      }
      Logger.info("type", MimeTypes.getInstance().getMimeType(extension));
   localIntent.setDataAndType(Uri.fromFile(paramFile), MimeTypes.getInstance().getMimeType(extension));
      act.startActivity(localIntent);
      return;
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
      Toast.makeText(act, "无法打开此种类型的文件", Toast.LENGTH_LONG).show();
    }
  }
  
  /**
   * Looks up a drawable named "big_icon_" plus the extension, e.g. "big_icon_pdf". getIdentifier
   * returns 0 when no such drawable exists, and then the default icon is used.
   */
  private void setFileIcon(ImageView paramImageView, FileEntry paramEntity) {
    int resId;
    if (paramEntity.directory)
      resId = R.drawable.dir_small;
    else
      resId = this.getResources().getIdentifier("big_icon_" + paramEntity.fileExt, "drawable", this.getPackageName());
    if (resId != 0)
      paramImageView.setImageResource(resId);
    else
      paramImageView.setImageResource(R.drawable.default_icon_big);
  }
  
  static void startVideoUrlRequest(FileListViewerAct act, int type, String id) {
    act.requestVideoUrl(type, id);
  }
  
  /**
   * The name stored in the download database takes precedence over the entry's own name. A path
   * that resolves outside the cache directory is silently ignored. An existing file is opened at
   * once; otherwise pendingOpen makes the downloadTask response open it once the download
   * finishes.
   */
  final void openOrDownload(FileEntry downloadFile) {
    // 通过文件名判断文件是否存在
    String name = DownloadFileDatabase.getInstance(this).getFileName(downloadFile.id);
    File localFile;
    if (!TextUtils.isEmpty(name)) {
      localFile = new File(StorageConfig.cacheDir + name);
    } else {
      localFile = new File(StorageConfig.cacheDir + downloadFile.name);
    }    
    if (!isInsideCacheDir(localFile)) {
      return;
    }
    if (localFile.exists()) {
      openFile(this,localFile);
      return;
    }
    pendingOpen = true;
    downloadFile(this,downloadFile);
    return;
  }
  
  /**
   * Appending "x" and taking the parent gives the directory into which names joined to cacheDir
   * actually land. Canonical paths resolve ".." and symbolic links, so with cacheDir
   * "/sdcard/cache/" the name "../a.txt" resolves to "/sdcard/a.txt" and is rejected. The trailing
   * separator stops a sibling such as "/sdcard/cache2" from matching. Any IOException counts as
   * outside.
   */
  private static boolean isInsideCacheDir(File file) {
    try {
      File dir = new File(StorageConfig.cacheDir + "x").getParentFile();
      String base = (dir == null ? new File(".") : dir).getCanonicalPath();
      if (!base.endsWith(File.separator))
        base = base + File.separator;
      return file.getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }
  
  /**
   * Item 0 is rename and item 1 is delete; FileListItemDialogListener acts on the chosen index.
   */
  static void showMoreDialog(FileListViewerAct act) {
    AlertDialog.Builder builder = new AlertDialog.Builder(act);
    builder.setTitle("更多");
    builder.setItems(new CharSequence[] { "重命名", "删除" }, new FileListItemDialogListener(act));
    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }
  
  /**
   * With a thumbnail URL, a loading placeholder is shown first. If the loader returns bytes at
   * once they are decoded and replace it; otherwise the loader gets the view and
   * ViewerBitmapCallback. selectedEntity is assigned last, so callers may pass any entry.
   */
  final void showEntity(FileEntry entry) {
    timeView.setText(entry.createTime);
    sizeView.setText(formatSizeShort(entry.size));
    nameView.setText(entry.name);
    //是否下载
    if (!TextUtils.isEmpty(DownloadFileDatabase.getInstance(this).getFileName(entry.id)))
      this.downloadedIcon.setVisibility(View.VISIBLE);
    else
      this.downloadedIcon.setVisibility(View.GONE);
    
    //是否有缩列图
    if (entry.thumbPath != null) {
      setFileIcon(this.fileImageView, entry);
      this.fileImageView.setImageResource(R.drawable.bitmap_loading);
      String thumbUrl = entry.thumbPath;
      byte[] rawBitmap = this.thumbLoader.getOrFetch(thumbUrl, this.fileImageView, new ViewerBitmapCallback(this));
      if (rawBitmap != null) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawBitmap, 0, rawBitmap.length, options);
        this.fileImageView.setImageBitmap(bitmap);
      }
    } else {
      setFileIcon(this.fileImageView, entry);
    }
    this.selectedEntity = entry;
  }

  static void markDownloadCancelled(FileListViewerAct act) {
    act.downloadCancelled = true;
  }

  /**
   * networkAvailable is kept by BaseAct; onError refreshes it before calling this.
   */
  public final void updateOfflineBar()
  {
    if (this.networkAvailable) {
      this.overlineLayout.setVisibility(View.GONE);
    } else {
      this.overlineLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Going back from index 0 wraps to the last entry, e.g. 0 becomes 2 in a list of three.
   */
  public final void showPrevious()
  {
    recordEvent("ean_fv_last", "");
    if (this.entityList != null) {
      if (this.currentIndex == 0)
        this.currentIndex = (-1 + this.entityList.size());
      else
        this.currentIndex -= 1;
      FileEntry file = (FileEntry)this.entityList.get(this.currentIndex);
      showEntity(file);
    }
  }

  /**
   * Going forward from the last entry wraps to 0, e.g. 2 becomes 0 in a list of three; a single
   * entry stays at 0.
   */
  public final void showNext()
  {
    recordEvent("ean_fv_next", "");
    if (this.entityList != null) {
      if (this.currentIndex == -1 + this.entityList.size())
        this.currentIndex = 0;
      else
        this.currentIndex += 1;
      FileEntry file = (FileEntry)this.entityList.get(this.currentIndex);
      showEntity(file);
    }
  }

  public final void castToTv()
  {
    uploadTvFile(this.selectedEntity);
  }

  /**
   * Images open in PhotoAct and listed video extensions request a play URL. Other files open
   * directly below 10 MiB by whole-MiB division: 10485759 bytes gives 9 and opens, while 10485760
   * gives 10 and asks for confirmation first.
   */
  public final void previewFile(FileEntry toPreview)
  {
    String suffix = "";
    if (!TextUtils.isEmpty(toPreview.fileExt))
      suffix = toPreview.fileExt;
    String ext = suffix.toLowerCase(Locale.getDefault());
    recordEvent("ean_preview", ext);
    
    if (toPreview.image) {
      Intent imgIntent = new Intent(this, PhotoAct.class);
      imgIntent.putExtra("entity", toPreview);
      this.startActivity(imgIntent);
      return;
    }
    boolean isVideo = !TextUtils.isEmpty(suffix)
      && "flv,mp4,3gp,mkv,avi,webm,rm,rmvb,ts,wmv,mov,vob,asx,f4v,trp,dv,mpg,3g2"
      .contains(suffix.toLowerCase(Locale.getDefault()));
    if (isVideo) {
      // An already showing dialog is reused. Cancelling it runs FileListCancelListener.
      if ((videoDialog == null) || (!this.videoDialog.isShowing())) {        
        videoDialog = ProgressDialog.show(this, "", "视频加载中，请稍后……");
      videoDialog.setCanceledOnTouchOutside(false);
      videoDialog.setCancelable(true);
      videoDialog.setOnCancelListener(new FileListCancelListener(this));
      }
      requestVideoUrl(1, toPreview.id);
    } else {
      if (toPreview.size / 1048576L < 10L) {
        openOrDownload(toPreview);
      }else {
        AlertDialog.Builder confirm = new AlertDialog.Builder(this);
        confirm.setTitle("提示");
        confirm.setMessage(R.string.file_too_long)
        .setCancelable(false)
        .setPositiveButton("打开", new ViewerDialogClickListener(this, toPreview))
        .setNegativeButton("取消", null);
        AlertDialog dialog = confirm.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
      }
    }
  }

  /**
   * The list is reloaded on a background thread, and the loading indicator stays up until a
   * response or error hides it.
   */
  public final void refreshEntity(FileEntry entity)
  {
    showLoading();
    new ViewerListLoadThread(this, entity).start();
  }
  
  /**
   * For videoUrl the loading indicator stays, because the video dialog covers that wait. Codes 700
   * and 701 on a TV upload open binding dialogs and return before the failure toast.
   */
  @Override
  public final void onResponse(Property property, Command status)
  {
    super.onResponse(property, status);
    if (status != Command.videoUrl)
      hideLoading();
    if (property.isFailed()) {
      if (status == Command.up_file2tv) {
        if (property.getCode() == 700) {
          showBindCloudDialog();
          return;
        }
        if (property.getCode() == 701) {
          showBindTvDialog();
          return;
        }
      }
      else if (status == Command.videoUrl) {
        String result = (String) property.getValue();
        // The value is "<status>|..." and only the first field is read. At 4 or above the wait
        // ends; below that, FileListVideoPollThread runs again while the dialog is still showing.
        String[] arr = result.split("\\|");
        if (Integer.parseInt(arr[0]) >= 4) {
          dismissVideoDialog();
        }
        else if (this.videoDialog.isShowing()) {
          FileListVideoPollThread thread = new FileListVideoPollThread(this, property);
          thread.start();
        }
      }
      String str = property.getMessage();
      if (status != Command.videoUrl)
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    } else if (status == Command.downloadTask) {
      DownloadTaskResponse task;
      // Only a download started by openOrDownload opens the file afterwards; a download started
      // any other way is just recorded as a transfer.
      if (this.pendingOpen) {
         task = (DownloadTaskResponse) property;
        task.filePath = ((String) task.getValue());
        this.downloadCancelled = false;
        this.pendingOpen = false;
        new DownloadAsyncTask(this,task).execute(new String[0]);
      } else {
        task = (DownloadTaskResponse) property;
        task.filePath = ((String) task.getValue());
        Toast.makeText(this, "共1个文件加入下载队列", Toast.LENGTH_SHORT).show();
        TransferDbHelper.getInstance(this).addDownload(task);
      }
    } else if (status == Command.delete) {
      Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
      // RESULT_OK tells the caller that the listing changed.
      setResult(RESULT_OK);
      if (this.entityList == null) {
        finish();
        return;
      }
      // Deletion always removes the entry at currentIndex. When it was the last one, the index
      // wraps to 0: with three entries and index 2, two remain and 2 > 1 resets it to 0.
      this.entityList.remove(this.entityList.get(this.currentIndex));
      if (this.entityList.size() == 0) {
        finish();
        return;
      }
      if (this.currentIndex > -1 + this.entityList.size())
        this.currentIndex = 0;
      showEntity((FileEntry) this.entityList.get(this.currentIndex));
    } else if (status == Command.rename) {
      Toast.makeText(this, R.string.rename_success, Toast.LENGTH_SHORT).show();
      setResult(RESULT_OK);
      // A list that came from the intent is a search result, so the search is repeated; otherwise
      // the folder is reloaded.
      if (this.listFromIntent) {
        DiskService diskApi = new DiskApi();
        diskApi.addListener(this);
        diskApi.searchFiles("0", this.keyword, "", Integer.valueOf(6));
      } else
        refreshEntity(this.folderEntity);
    } else if (status == Command.fileList) {
      EntryListResponse response  = (EntryListResponse) property;
      // A missing entry list is replaced with an empty one before filtering.
      if (response.getEntries() == null)
        response.setEntries(new ArrayList());
        this.entityList = filterFiles(response.getEntries());
        this.currentIndex = indexOfSelected();
        this.selectedEntity = ((FileEntry) this.entityList.get(this.currentIndex));
        showEntity(this.selectedEntity);
    } else if (status == Command.thumb) {      
      ThumbUrlResponse thumb = (ThumbUrlResponse) property;
      // The value is cast to the FileEntry that gets the URL; the view is redrawn only if that
      // entry is still on screen, and the queue advances either way.
      FileEntry localFile = (FileEntry) property.getValue();
      localFile.thumbPath = thumb.getUrl();
      if (localFile.id.equals(this.selectedEntity.id))
        showEntity(this.selectedEntity);
      advanceThumbQueue();
    }else if (status == Command.up_file2tv ) {
      ResultValueResponse resValue = (ResultValueResponse) property;
      showToast(resValue.getResult(), Toast.LENGTH_LONG);
    } else if (status == Command.videoUrl) {
      dismissVideoDialog();
      PlayUrlResponse response = (PlayUrlResponse) property;
      String str = response.url;
      if (!TextUtils.isEmpty(str)) {
        Intent pintent = new Intent(this, PlayerAct.class);
        pintent.putExtra("playURL", str);
        this.startActivity(pintent);
      }
    }
  }
  
  @Override
  public final void onError(IdMessage entity,Command status) {
    dismissVideoDialog();
    super.onError(entity,status);
    if (status != Command.uploadLog) {
      hideLoading();
      if (status == Command.thumb)
        advanceThumbQueue();
      else {
        Toast.makeText(this, this.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        this.checkNetworkState();
        this.updateOfflineBar();
      }
    }
  }
  
  @Override
  protected final void initViews() {
    // requestWindowFeature must run before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.filelist_view_act);
  }
  
  @Override
  protected final void loadData() {
    this.pathView = (TextView) this.findViewById(R.id.filelist_curpath);
    this.downloadedIcon = (ImageView) this.findViewById(R.id.downImage);
    this.nameView = (TextView) this.findViewById(R.id.textView1);
    this.timeView = (TextView) this.findViewById(R.id.textView2);
    this.sizeView = (TextView) this.findViewById(R.id.textView3);
    this.fileImageView = (ImageView) this.findViewById(R.id.fileImage);
    this.leftBtn = (Button) this.findViewById(R.id.left_btn);
    this.rightBtn = (Button) this.findViewById(R.id.right_btn);
    this.viewBtn = (Button) this.findViewById(R.id.view_btn);
    this.downBtn = (Button) this.findViewById(R.id.down_btn);
    this.renameBtn = (Button) this.findViewById(R.id.rename_btn);
    this.delBtn = (Button) this.findViewById(R.id.del_btn);
    this.overlineLayout = (LinearLayout) this.findViewById(R.id.overlineLayout);
    this.tvBtn = (Button) this.findViewById(R.id.tv_btn);
    this.moreBtn = (Button) this.findViewById(R.id.more_btn);
  }

  @Override
  protected final void bindListeners() {
    this.leftBtn.setOnClickListener(new FileListPreviousClickListener(this));
    this.rightBtn.setOnClickListener(new FileListNextClickListener(this));
    this.viewBtn.setOnClickListener(new FileListPreviewClickListener(this));
    this.downBtn.setOnClickListener(new FileListDownloadClickListener(this));
    this.renameBtn.setOnClickListener(new FileListEditClickListener(this));
    this.delBtn.setOnClickListener(new FileListRemoveClickListener(this));
    this.overlineLayout.setOnClickListener(new ViewerRefreshClickListener(this));
    this.tvBtn.setOnClickListener(new ViewerButtonClickListener(this));
    this.moreBtn.setOnClickListener(new ViewerClickListener(this));
  }
  
  /**
   * Reads the "selected", "entity", "entityList" and "word" extras; folderEntity must be present
   * because its name is shown at once. Without a list, the selected entry is shown while a
   * background thread loads the folder. With a list, filtering and positioning happen here and
   * listFromIntent is set.
   */
  @Override
  protected final void setupContent() {
    thumbLoader = new ResourceLoader();
    selectedEntity = (FileEntry) this.getIntent().getSerializableExtra(
        "selected");
    folderEntity = (FileEntry) this.getIntent().getSerializableExtra("entity");
    EntryListResponse entityList = (EntryListResponse) this.getIntent()
        .getSerializableExtra("entityList");
    keyword = (String) this.getIntent().getSerializableExtra("word");
    dataManager = FileDatabase.getInstance(this);
    this.downloadReceiver = new ViewerDownloadReceiver(this);
    this.uploadReceiver = new ViewerUploadReceiver(this);
    this.pathView.setText(this.folderEntity.name);
    if (entityList == null) {
      FileEntry currentEntity = this.folderEntity;
      showLoading();
      new ViewerListRetryThread(this, currentEntity).start();
    } else {
      this.listFromIntent = true;
      this.entityList = filterFiles(entityList.getEntries());
      this.currentIndex = indexOfSelected();
      this.selectedEntity = ((FileEntry) this.entityList.get(this.currentIndex));
    }
    showEntity(this.selectedEntity);
    updateOfflineBar();
  }

  /**
   * Only id 0 builds a dialog, a horizontal download progress dialog; any other id returns null.
   */
  @Override
  protected Dialog onCreateDialog(int id)
  {
    ProgressDialog dialog = null;
    switch (id) {
    case 0:
      this.downloadDialog = new ProgressDialog(this);
      this.downloadDialog.setMessage("正在加载");
      this.downloadDialog.setIndeterminate(false);
      this.downloadDialog.setMax(100);
      // A horizontal bar with a maximum of 100, so progress is given as a percentage.
      this.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      this.downloadDialog.setCancelable(false);
      this.downloadDialog.show();
      this.downloadDialog.setOnCancelListener(new ViewerCancelListener(this));
      dialog = this.downloadDialog;
    }

    return dialog;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    unregisterReceiver(this.downloadReceiver);
    unregisterReceiver(this.uploadReceiver);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    currentAct = this;
    IntentFilter downFilter = new IntentFilter();
    downFilter.addAction("android.intent.action.DOWNLOAD_RECEIVER");
    registerReceiver(this.downloadReceiver, downFilter);
    IntentFilter upFilter = new IntentFilter();
    upFilter.addAction("android.intent.action.UPLOAD_RECEIVER");
    registerReceiver(this.uploadReceiver, upFilter);
    showEntity(this.selectedEntity);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }
}
