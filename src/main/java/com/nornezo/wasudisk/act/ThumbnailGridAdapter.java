/*
 * Backs the file thumbnail grid: lists a folder through the disk service, or through loader
 * threads when offline, and draws each entry as a back item, folder, file icon or thumbnail.
 * onResponse handles every service reply; a fileList reply fills in missing parent ids, stores the
 * entries in FileDatabase, queues images lacking a thumbPath in pendingItems and, outside the
 * root, prepends a back item. Thumbnail URLs are then fetched one request at a time, each reply
 * advancing the queue through dropFirstPendingThumb. getView looks for each thumbnail in the
 * soft-reference cache, then in the disk cache, and only then on the network while not scrolling.
 */
package com.nornezo.wasudisk.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Property;
import com.cloud.api.callback.ResponseListener;
import com.cloud.response.DiskApi;
import com.cloud.response.EntryListResponse;
import com.cloud.response.FileEntry;
import com.cloud.response.IdMessage;
import com.cloud.response.ResultValueResponse;
import com.cloud.response.ThumbUrlResponse;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.cache.CacheManager;
import com.nornezo.wasudisk.callback.DirectoryStack;
import com.nornezo.wasudisk.callback.ImageCacheUtil;
import com.nornezo.wasudisk.database.DownloadFileDatabase;
import com.nornezo.wasudisk.database.FileDatabase;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

final class ThumbnailGridAdapter extends BaseAdapter implements ResponseListener {
    /**
     * Current listing, including any prepended back item; while it is null getCount returns 0.
     */
    EntryListResponse fileList;
    /**
     * Replaces fileList with the list carried by a message and redraws the grid.
     */
    Handler handler = new FileListUpdateHandler(this);
    View.OnClickListener itemClickListener = new ThumbnailItemClickListener(this);
    /**
     * Attached by getView only to entries that have an id.
     */
    View.OnLongClickListener itemLongClickListener = new GridItemLongClickListener(this);
    final FileThumbAct activity;

    FileDatabase fileDb;

    /**
     * Used for resources, loading state, toasts and network status; activity is used for the title
     * in clicks and for showToast.
     */
    FileThumbAct owner;
    private LayoutInflater inflater;
    /**
     * Image entries still lacking a thumbPath; the head is the entry whose thumbnail request is in
     * flight. Rebuilt on every successful fileList reply.
     */
    private List pendingItems; //待加载项
    private Collection selectedItems;

    public ThumbnailGridAdapter(FileThumbAct fileThumbAct, FileThumbAct baseAct) {
        this.activity = fileThumbAct;
        this.owner = baseAct;
        this.fileDb = FileDatabase.getInstance(baseAct);
        this.selectedItems = new HashSet();
        this.inflater = (LayoutInflater) baseAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Requests a thumbnail URL only for the queue head, tagged with that entry so the reply can be
     * matched; the head stays queued until dropFirstPendingThumb removes it. Does nothing when the
     * queue is null or empty.
     */
    private void loadNextPendingThumb() {
        if (this.pendingItems != null && this.pendingItems.size() > 0) {
            FileEntry fileEntry = (FileEntry) this.pendingItems.get(0);
            DiskService api = new DiskApi();
            api.addListener(this);
            api.setTag(fileEntry);
            api.requestThumb(fileEntry.id, Integer.valueOf(5));
        }
    }

    /**
     * Advances the queue after any thumbnail response, success or not, so one failure cannot stall
     * the chain. A reply for an entry other than the head is for an earlier listing's queue: the
     * head's own request is still on its way, so that reply neither removes it nor starts a second
     * chain.
     */
    private void dropFirstPendingThumb(Object done) {
        // Example: with queue [A, B], a reply for A passes on while a reply for some stale X
        // returns here; a null done, as passed by onError, always passes.
        if (done instanceof FileEntry && (this.pendingItems.size() == 0 || this.pendingItems.get(0) != done)) {
            return;
        }
        if (this.pendingItems.size() > 0) {
            this.pendingItems.remove(0);
        }
        // Redraws only when the queue empties or its size hits a multiple of 5: starting from 11
        // entries, that is at 10, 5 and 0.
        if (this.pendingItems.size() == 0 || this.pendingItems.size() % 5 == 0) {
            notifyDataSetChanged();
        }
        loadNextPendingThumb();
    }

    @Override
    public final void onResponse(Property property, Command command) {
        this.owner.onResponse(property, command);
        this.owner.hideLoading();
        // Handled separately from the normal result branches below: thumb responses still advance
        // the queue, and a fileList response carrying an entry with an id falls back to
        // FolderRefreshThread.
        if (property.isFailed()) {
            // A failed thumb reply still advances the queue, using the entry the request was
            // tagged with.
            if (command == Command.thumb) {
                dropFirstPendingThumb(property.getValue());
            } else if (command == Command.fileList) {
                // The value is the folder entry; one with an id is reloaded by
                // FolderRefreshThread, while a category entry without an id only shows the
                // message.
                FileEntry fileEntry = (FileEntry) property.getValue();
                if (fileEntry == null || fileEntry.id == null) {
                    Toast.makeText(this.owner, property.getMessage(), Toast.LENGTH_SHORT)
                         .show();
                } else {
                    new FolderRefreshThread(this, fileEntry).start();
                }
            } else {
                Toast.makeText(this.owner, property.getMessage(), Toast.LENGTH_SHORT)
                     .show();
            }
        } else if (command == Command.fileList) {
            EntryListResponse listResponse = (EntryListResponse) property;
            // A missing list becomes empty, so later loops and getCount can rely on it.
            if (listResponse.getEntries() == null) {
                listResponse.setEntries(new ArrayList());
            } else if (FileThumbAct.currentEntity.id.equals("0")) {
                for (FileEntry entry : (ArrayList<FileEntry>) listResponse.getEntries()) {
                    if (entry.parentId == null) {
                        entry.parentId = "0";
                    }
                }
            } else {
                for (FileEntry entry : (ArrayList<FileEntry>) listResponse.getEntries()) {
                    if (entry.parentId == null) {
                        entry.parentId = FileThumbAct.currentEntity.id;
                    }
                }
            }
            // Stored before the back item is added, so the database never receives it.
            this.fileDb.replaceFilesByParent(listResponse.getEntries(), FileThumbAct.currentEntity.id);

            //加入待加载的缩略图项
            this.pendingItems = new ArrayList();
            for (FileEntry entry : (ArrayList<FileEntry>) listResponse.getEntries()) {
                // Only images that still lack a thumbnail URL are queued; other entries draw from
                // an icon or their existing thumbPath.
                if (entry.image == Boolean.TRUE && entry.thumbPath == null) {
                    this.pendingItems.add(entry);
                }
            }

            //非根目录，加入“返回”目录项
            CacheManager.getInstance();
            // When isEmptyKey rejects the current folder id, a back item goes at index 0.
            if (!CacheManager.isEmptyKey(FileThumbAct.currentEntity.id)) {
                FileEntry backEntry = new FileEntry();
                backEntry.name = this.owner.getResources()
                                           .getString(R.string.goback);
                // The back item has no id and a null directory; getView draws that as the back
                // icon and the click listener treats it as going up.
                backEntry.thumbPath = "bt_back";
                backEntry.directory = null;
                listResponse.getEntries()
                            .add(0, backEntry);
            }

            this.fileList = listResponse;
            // The grid is drawn before the first thumbnail request starts the queue.
            notifyDataSetChanged();
            loadNextPendingThumb();
        } else if (command == Command.thumb) {
            ThumbUrlResponse thumbResponse = (ThumbUrlResponse) property;
            FileEntry thumbEntry = (FileEntry) property.getValue();
            // Setting the URL on the tagged entry updates the cell's data as well, and updateFile
            // saves it.
            thumbEntry.thumbPath = thumbResponse.getUrl();
            this.fileDb.updateFile(thumbEntry);

            dropFirstPendingThumb(thumbEntry);
        } else if (command == Command.up_file2tv) {
            // Shows the result of sending a file to the TV.
            this.activity.showToast(((ResultValueResponse) property).getResult(), Toast.LENGTH_LONG);
        }
    }

    @Override
    public final void onError(IdMessage message, Command command) {
        // Errors for uploadLog are ignored entirely.
        if (command != Command.uploadLog) {
            this.owner.onError(message, command);
            this.owner.hideLoading();
            // A failed thumbnail request still advances the queue, with no toast or network check.
            if (command == Command.thumb) {
                // a failed request names no entry
                dropFirstPendingThumb(null);
                return;
            }
            Toast.makeText(this.owner, this.owner.getResources()
                                                  .getString(R.string.network_error), Toast.LENGTH_SHORT)
                 .show();
            // Any other error shows a network message and re-checks connectivity so the offline
            // bar matches.
            this.owner.checkNetworkState();
            this.owner.updateOfflineBar();
        }
    }

    /**
     * Loads a folder's contents and shows its path as the title. Results arrive through onResponse
     * or onError.
     */
    public final void scanItemFiles(FileEntry entry) {
        this.owner.titleTop.setText(DirectoryStack.getPath());
        this.owner.showLoading();
        // When offline, GridFolderLoadThread loads the folder instead of the service.
        if (FileThumbAct.networkAvailable) {
            DiskService api = new DiskApi();
            api.addListener(this);
            api.setTag(entry);
            // Entries without an id are category shortcuts: the name picks an extension list and
            // the service searches by type instead of listing a folder; a name matching none of
            // the four searches with an empty type string.
            if (entry.id == null) {
                String listFileType = "";
                if ("文档".equals(entry.name)) {
                    listFileType = "txt,doc,htm,html,ppt,pdf,wps,rtf,mhtml,mht,docx,wtf,xml,xlsx,xlsm,xlsb,xls,xltx,xltm,xlt,et,ett,ppt,dps,dpt,pptx,pptm,pot,potx";
                }
                if ("音乐".equals(entry.name)) {
                    listFileType = "mp3,wav,wma,ogg,ape,acc";
                }
                if ("视频".equals(entry.name)) {
                    listFileType = "wmv,asf,asx,rm,rmvb,mpg,mpeg,mpe,3gp,mov,mp4,m4v,avi,mkv,flv,vob";
                }
                if ("相册".equals(entry.name)) {
                    listFileType = "bmp,jpg,jpeg,png,gif,tiff,dxf";
                }
                api.searchFiles(entry.id, null, listFileType, Integer.valueOf(8));
                return;
            }
            api.requestFileList(entry.id, Integer.valueOf(5));
            return;
        }
        new GridFolderLoadThread(this, entry).start();
    }

    /**
     * Used when going up a level: it always loads through FolderLoadAndSetCurrentThread, without
     * checking networkAvailable as scanItemFiles does.
     */
    public final void loadItemChildren(FileEntry fileEntry) {
        this.owner.titleTop.setText(DirectoryStack.getPath());
        this.owner.showLoading();
        new FolderLoadAndSetCurrentThread(this, fileEntry).start();
    }

    @Override
    public final int getCount() {
        return this.fileList != null ? this.fileList.getEntries()
                                                 .size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position, not the entry; getView and the click listener read entries from
        // fileList and ItemTag.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ItemTag itemTag;
        FileEntry item = (FileEntry) this.fileList.getEntries()
                                                   .get(position);
        if (view != null) {
            itemTag = (ItemTag) view.getTag();
        } else {
            view = this.inflater.inflate(R.layout.filethumb_editable_grid_item, null);
            itemTag = new ItemTag();
            itemTag.thumbView = (ImageView) view.findViewById(R.id.ItemImage);
            itemTag.downloadIcon = (ImageView) view.findViewById(R.id.downImage);
            itemTag.nameView = (TextView) view.findViewById(R.id.ItemText);
            itemTag.item = null;
            view.setTag(itemTag);
        }
        // Rebinding the item on every call keeps clicks on a recycled view pointed at the entry
        // now shown.
        itemTag.item = item;
        itemTag.nameView.setText(item.name);
        view.setOnClickListener(this.itemClickListener);
        // Back and category entries have no id and get no long click; setting null also clears one
        // left by recycling.
        if (item.id != null) {
            view.setOnLongClickListener(this.itemLongClickListener);
        } else {
            view.setOnLongClickListener(null);
        }
        if (item.directory == null) {
            itemTag.downloadIcon.setVisibility(View.GONE);
            itemTag.thumbView.setImageResource(R.drawable.bt_back);
            // An empty tag keeps a late callback for a thumbnail URL from drawing over this
            // recycled cell.
            itemTag.thumbView.setTag("");
        } else if (item.directory) {
            itemTag.downloadIcon.setVisibility(View.GONE);
            itemTag.thumbView.setImageResource(R.drawable.dir_big);
            itemTag.thumbView.setTag("");
        } else {
            String fileName = DownloadFileDatabase.getInstance(this.owner)
                                                      .getFileName(item.id);
            // A stored download file name for the id marks the entry as downloaded.
            if (!TextUtils.isEmpty(fileName)) {
                itemTag.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                itemTag.downloadIcon.setVisibility(View.GONE);
            }
            if (item.thumbPath == null) {
                // Images waiting for a URL from the pendingItems queue show the loading drawable.
                if (item.image) {
                    itemTag.thumbView.setImageResource(R.drawable.bitmap_loading);
                } else {
                    // Icon resource named after the file's extension, if one exists
                    int iconId = 0;
                    if (item != null && !TextUtils.isEmpty(item.fileExt)) {
                        // Example: fileExt "pdf" looks up drawable big_icon_pdf; getIdentifier
                        // returns 0 when none exists, which falls back to default_icon_big.
                        iconId = this.owner.getResources()
                                           .getIdentifier("big_icon_" + item.fileExt, "drawable",
                                                   this.owner.getPackageName());
                    }
                    itemTag.thumbView.setImageResource(iconId != 0 ? iconId : R.drawable.default_icon_big);
                }
                itemTag.thumbView.setTag("");
            } else {
                String path = item.thumbPath;
                // The disk cache file is named by the md5 of the URL inside the cache directory.
                String cachePath = ImageCacheUtil.getCacheDir().concat(ImageCacheUtil.md5(path));
                boolean loaded = false;
                // Tried in order: soft-reference memory cache, then disk file, then network.
                if (FileThumbAct.thumbCache.containsKey(path)) {
                    Bitmap bitmap = (Bitmap) ((SoftReference) FileThumbAct.thumbCache.get(path)).get();
                    if (bitmap != null) {
                        itemTag.thumbView.setImageBitmap(bitmap);
                        itemTag.thumbView.setTag("");
                        loaded = true;
                    } else {
                        // A reference whose bitmap was collected is dropped, so the next lookup
                        // goes straight to disk.
                        FileThumbAct.thumbCache.remove(path);
                    }
                }
                if (!loaded) {
                    Bitmap localBitmap = ImageCacheUtil.decodeLocal(cachePath);
                    if (localBitmap != null) {
                        itemTag.thumbView.setImageBitmap(localBitmap);
                        itemTag.thumbView.setTag("");
                        // A disk hit is promoted into the memory cache.
                        FileThumbAct.thumbCache.put(path, new SoftReference(localBitmap));
                        loaded = true;
                    }
                }
                if (!loaded) {
                    // Tagging the view with the URL lets a thumbnail callback find this cell later
                    // through findViewWithTag.
                    itemTag.thumbView.setTag(path);
                    itemTag.thumbView.setImageResource(R.drawable.bitmap_loading);
                    // Network loads start only while the scroll listener leaves scrolling
                    // false, that is, when idle.
                    if (!FileThumbAct.scrolling) {
                        Bitmap loadedBitmap = ImageCacheUtil.loadBitmap(cachePath, path,
                                new GridThumbLoadCallback(this, path));
                        // loadBitmap may return a bitmap at once. Otherwise GridThumbLoadCallback
                        // delivers it later.
                        if (!(itemTag.thumbView == null || loadedBitmap == null)) {
                            itemTag.thumbView.setImageBitmap(loadedBitmap);
                            itemTag.thumbView.setTag("");
                            if (FileThumbAct.thumbCache != null) {
                                FileThumbAct.thumbCache.put(path, new SoftReference(loadedBitmap));
                            }
                        }
                    }
                }
            }
        }
        return view;
    }
}
