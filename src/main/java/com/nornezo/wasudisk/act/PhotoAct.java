/*
 * Swipeable image browser for the folder holding the entry passed in the "entity" extra.
 * setupContent asks for the parent folder's listing. Its reply keeps only image entries, finds the
 * current one, shows "n" and "/total", and starts two paths. One is a queue (pendingList) that
 * fetches thumbnail URLs one at a time, each reply triggering the next. The other is
 * loadCurrentPhoto, which shows the current image from cache or requests its URL tagged with a
 * PhotoHolder. onResponse tells the two apart by that tag, and flings move currentIndex through
 * photoList.
 */
package com.nornezo.wasudisk.act;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Property;
import com.cloud.response.DiskApi;
import com.cloud.response.EntryListResponse;
import com.cloud.response.FileEntry;
import com.cloud.response.IdMessage;
import com.cloud.response.ThumbUrlResponse;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.BitmapUtil;
import com.nornezo.wasudisk.callback.ImageCacheUtil;
import com.nornezo.wasudisk.ui.DragImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图浏览页面<br/>
 * <br/>
 */
public class PhotoAct extends BaseAct implements GestureDetector.OnGestureListener {

  DragImageView photoView; // 单张图片
  private TextView pageCurrentView; // 当前序号
  private TextView pageTotalView; // 总共页数
  int screenWidth;
  int screenHeight;

  private FileEntry currentEntity; // 当前浏览的图片信息
  /**
   * Position of currentEntity in photoList. It stays 0 until the listing arrives, which keeps
   * showPrevious from touching the list before it exists.
   */
  private int currentIndex = 0; // 当前图片序号
  private ArrayList photoList; // 图片列表
  /**
   * FIFO of entries whose thumbnail URL still has to be fetched; requestNextThumb takes from the
   * head, one request at a time.
   */
  private List pendingList; // 等待加载缩略图列表
  private GestureDetector gestureDetector;  //手势
  int statusBarHeight;
  private ViewTreeObserver viewTreeObserver;

  
  @Override
  protected final void initViews() {
    setContentView(R.layout.photo_act);
  }


  @Override
  protected final BaseAct obtainActInstance() {
    return this;
  }


  @Override
  protected final void loadData() {
    WindowManager wm = this.getWindowManager();
    screenWidth = wm.getDefaultDisplay().getWidth();
    screenHeight = wm.getDefaultDisplay().getHeight();
    pageCurrentView = (TextView) findViewById(R.id.tv_current);
    pageTotalView = (TextView) findViewById(R.id.tv_all);
    photoView = (DragImageView) findViewById(R.id.iv_photo);
    gestureDetector = new GestureDetector(this);// 实例化手势识别,以此来判断拖动手势
    // The bitmap from BitmapUtil.decodeScaled, sized by screen width, fills the view until a photo
    // is loaded.
    Bitmap bitmap = BitmapUtil.decodeScaled(PhotoAct.this, screenWidth);
    photoView.setImageBitmap(bitmap);
    photoView.setActivity(this);
    viewTreeObserver = photoView.getViewTreeObserver();
    viewTreeObserver.addOnGlobalLayoutListener(new PhotoLayoutListener(this));
    
  }


  @Override
  protected final void bindListeners() {

  }


  @Override
  protected final void setupContent() {
    // 获取当前页的图片实体
    currentEntity = (FileEntry) getIntent().getSerializableExtra("entity");
    // Clearing the path makes loadCurrentPhoto request a fresh URL instead of reusing whatever
    // came with the extra.
    currentEntity.thumbPath = "";
    // 加载当前文件的父目录文件列表
    showProgress("图片加载中……");
    DiskService full = new DiskApi();
    full.addListener(this);
    // Tagged with the current id; the listing request passes the same argument 8 that every
    // thumbnail request in this class uses.
    full.setTag(currentEntity.id);
    full.requestFileList(currentEntity.parentId, 8);
  }

  
  @Override
  public final void onResponse(Property result, Command action) {
    super.onResponse(result, action);
    // hideLoading runs for every reply, including each queued thumbnail, so the progress shown in
    // setupContent ends at the first reply.
    hideLoading();
    if (result.isFailed()) {
      String msg = result.getMessage();
      // A failed request for the on-screen photo (PhotoHolder tag) only shows a toast. A failed
      // queued request moves on to the next entry, so one bad file does not stall the queue.
      if (action == Command.thumb) {
        // 加载缩略图url获取失败
        if (result.getValue() instanceof PhotoHolder) {
          showToast("获取缩略图失败", Toast.LENGTH_SHORT);
        }
        else {
          requestNextThumb();
        }
      }
      else {
        showToast(msg, Toast.LENGTH_SHORT);
      }
    }
    else {
      if (action == Command.fileList) {
        ArrayList<FileEntry> items = ((EntryListResponse) result).getEntries();
        ArrayList<FileEntry> photos = new ArrayList<FileEntry>();
        for (FileEntry item : items) {
          if (item.image) {
            photos.add(item);
          }
        }
        // 设置当前浏览图片索引
        for (int i = 0; i < photos.size(); ++i) {
          if (currentEntity.id.equals(photos.get(i).id)) {
            currentIndex = i;
            break;
          }
        }
        photoList = photos;
        // 显示文件序号信息
        pageTotalView.setText("/" + String.valueOf(photoList.size()));
        pageCurrentView.setText(String.valueOf(currentIndex + 1));
        // 加载缩略图
        pendingList = new ArrayList();
        pendingList.add(currentEntity);
        for (FileEntry entry : (ArrayList<FileEntry>) photoList) {
          if (!pendingList.contains(entry)
              && (TextUtils.isEmpty(entry.thumbPath) || !entry.thumbPath
                  .contains("-8."))) {
            pendingList.add(entry);
          }
        }
        // Both paths start here: the queue for all pending entries and a direct request for the
        // photo on screen.
        requestNextThumb();
        loadCurrentPhoto();
      }
      else if (action == Command.thumb) {
        ThumbUrlResponse thumbResponse = (ThumbUrlResponse) result;
        FileEntry thumbEntry;
        // A PhotoHolder reply answers loadCurrentPhoto and does not advance the queue; a FileEntry
        // reply came from requestNextThumb, so the next queued request is sent.
        if (result.getValue() instanceof PhotoHolder) {
          thumbEntry = ((PhotoHolder) result.getValue()).fileInfo;
        }
        else {
          thumbEntry = (FileEntry) result.getValue();
          // 加载缩略图url获取成功，继续请求下一张
          requestNextThumb();
        }
        // The URL is stored on the entry itself, so a later visit through showNext or showPrevious
        // finds it and skips the network request.
        thumbEntry.thumbPath = thumbResponse.getUrl();
        // Only the photo on screen is redrawn; URLs for other entries are just kept.
        if (thumbEntry.id.equals(currentEntity.id)) {
          loadCurrentPhoto();
        }
      }
    }
  }

  
  @Override
  public final void onError(IdMessage entry, Command action) {
    super.onError(entry, action);
  }

  
  private void loadCurrentPhoto() {
    // When a URL is known, the cache file name is the MD5 of that URL under the cache directory.
    // loadBitmap returns a bitmap when one is available, otherwise null, and the placeholder shows
    // in the meantime.
    if (!TextUtils.isEmpty(currentEntity.thumbPath)) {
      String md5 = ImageCacheUtil.md5(currentEntity.thumbPath);
      String cacheFile = ImageCacheUtil.getCacheDir().concat(md5);
      Bitmap bitmap = ImageCacheUtil.loadBitmap(cacheFile, currentEntity.thumbPath,
          new PhotoLoadCallback(this));
      if (bitmap != null) {
        photoView.setImageBitmap(bitmap);
      }
      else {
        photoView.setImageResource(R.drawable.photo_loading);
      }
    }
    else {
      // With no URL yet, the placeholder shows and the URL is requested with a PhotoHolder tag, so
      // the reply is recognised as this photo's and displayed.
      photoView.setImageResource(R.drawable.photo_loading);
      DiskService full = new DiskApi();
      full.addListener(this);
      full.setTag(new PhotoHolder(this, currentEntity));
      full.requestThumb(currentEntity.id, 8);
    }
  }

  
  private void requestNextThumb() {
    // Sends at most one request; the next is sent from onResponse once this one answers, so the
    // queue drains strictly in order.
    if (pendingList != null && pendingList.size() > 0) {
      FileEntry entry = (FileEntry) pendingList.get(0);
      DiskService full = new DiskApi();
      full.addListener(this);
      full.setTag(entry);
      full.requestThumb(entry.id, 8);
      pendingList.remove(0);
    }
  }

  
  public final void showNext() {
    // The list is null until the folder's listing arrives.
    if (photoList != null && currentIndex < photoList.size() - 1) {
      currentIndex = currentIndex + 1;
      pageCurrentView.setText(String.valueOf(currentIndex + 1));
      currentEntity = (FileEntry) photoList.get(currentIndex);
      loadCurrentPhoto();
    }
  }


  public final void showPrevious() {
    // No null check is needed here: currentIndex can rise above 0 only after the listing has set
    // photoList.
    if (currentIndex > 0) {
      currentIndex = currentIndex - 1;
      pageCurrentView.setText(String.valueOf(currentIndex + 1));
      currentEntity = (FileEntry) photoList.get(currentIndex);
      loadCurrentPhoto();
    }
  }


  // 滑动检测
  @Override
  public boolean onFling(MotionEvent event1, MotionEvent event2,
      float velocityx, float velocityy) {
    // event1 is where the gesture began and event2 where it ended. A start more than 100 px right
    // of the end is a leftward swipe and shows the next photo, and the mirror case shows the
    // previous one. Any non-zero horizontal velocity qualifies.
    if (event1.getX() - event2.getX() > 100 && Math.abs(velocityx) > 0) {// 向左滑动
      showNext();
    }
    else if (event2.getX() - event1.getX() > 100 && Math.abs(velocityx) > 0) {// 向右滑动
      showPrevious();
    }
    return true;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    return false;
  }


  @Override
  public void onLongPress(MotionEvent event) {}


  @Override
  public boolean onScroll(MotionEvent event1, MotionEvent event2, float velocityx,
      float velocityy) {

    return false;
  }


  @Override
  public void onShowPress(MotionEvent event) {

  }


  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    return false;
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // All touches on the activity go to the GestureDetector, which calls onFling above; the other
    // gesture callbacks do nothing.
    return gestureDetector.onTouchEvent(event);
  }

}
