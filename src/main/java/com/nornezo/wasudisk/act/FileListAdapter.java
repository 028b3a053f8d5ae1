/*
 * Feeds the file list with one folder's entries and fetches missing image thumbnails one at a
 * time. A folder arrives either from the server through onResponse, or from the local database
 * through a folder thread whose what 2 message reaches ListRefreshHandler. The server path fills
 * in parent ids, saves the listing to FileDatabase, queues image entries that lack a thumbPath and
 * starts loadNextThumb. Both paths put a go-back row first when CacheManager does not report the
 * folder id as an empty key. getView draws each row from fileList, and the shared click listeners
 * find the row's entry through its ViewHolder tag.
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
import java.util.Iterator;
import java.util.List;

final class FileListAdapter extends BaseAdapter implements ResponseListener {
	/**
	 * The constructor keeps both FileListAct references separately; resources, the loading
	 * indicator and the database context come from activity.
	 */
	final FileListAct listActivity;
	FileListAct activity;
	FileDatabase dataManager;
	/**
	 * Current listing read by getCount and getView; it stays null until the first listing arrives,
	 * so getCount returns 0 before then.
	 */
	EntryListResponse fileList;
	/**
	 * Replaced by a new list for every server listing; index 0 is the entry whose thumb request is
	 * in flight.
	 */
	private List pendingThumbs; // entries still waiting for a thumbnail
	private Collection itemSet;
	private LayoutInflater inflater;
	/**
	 * Handler() binds to the looper of the thread that builds the adapter, so lists posted by the
	 * folder threads are swapped in on that thread.
	 */
	Handler handler = new ListRefreshHandler(this);

	/**
	 * One listener instance serves every row; it reads the row's entry from the ViewHolder tag set
	 * in getView.
	 */
	View.OnClickListener itemClickListener = new ItemClickListener(this);
	View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	
	public FileListAdapter(FileListAct listAct, FileListAct hostAct) {
	    super();
	    this.listActivity = listAct;
	    this.activity = hostAct;
		// Opened with the host activity as context; the folder threads query it and onResponse
		// writes listings and thumb URLs into it.
		this.dataManager = FileDatabase.getInstance(this.activity);
		this.itemSet = new HashSet();

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	
	/**
	 * Sends a thumb request for the queue head without removing it; the head leaves the queue only
	 * when its reply or error reaches advanceThumbQueue. A null or empty queue sends nothing,
	 * which ends the chain.
	 */
	private void loadNextThumb() {
	    if ((pendingThumbs != null) && (pendingThumbs.size() > 0)) {
            // take first item out of queue
            FileEntry rtHead = (FileEntry) pendingThumbs.get(0);
            DiskService api = new DiskApi();
            api.addListener(this);
            // The head entry goes with the request as its tag, and advanceThumbQueue compares the
            // reply's entry with the head.
            api.setTag(rtHead);
            api.requestThumb(rtHead.id, Integer.valueOf(5));
	    }
	}
	
	/**
	 * Runs after every thumb response, success or not, so one failed thumbnail never stalls the
	 * queue. pendingThumbs must already be non-null. The list refreshes on every fifth removal and
	 * when the queue drains: 12 pending refreshes at 10, 5 and 0. A reply for an entry other than
	 * the head is for an earlier listing's queue: the head's own request is still on its way, so
	 * that reply neither removes it nor starts a second chain.
	 */
	private void advanceThumbQueue(Object done) {
	    // A null done, as onError passes, is not a FileEntry, so it never returns early here and
	    // removes the head.
	    if (done instanceof FileEntry && (pendingThumbs.size() == 0 || pendingThumbs.get(0) != done))
	        return;
		// take current item out of queue
	    if (pendingThumbs.size() > 0)
	        pendingThumbs.remove(0);
		// refresh list
		if ((pendingThumbs.size() == 0) || ((pendingThumbs.size() % 5) == 0))
			this.notifyDataSetChanged();

		// get next request
		loadNextThumb();
	}
	
	
	/**
	 * When req.isFailed() is true, a thumb advances the queue, a file list falls back to the local
	 * database, and anything else shows its label as a toast. Otherwise the payload is applied.
	 */
	@Override
	public void onResponse(Property req, Command type) {
		// The host activity sees every response first, and loading is hidden for every type,
		// including background thumb replies.
		activity.onResponse(req, type);
		activity.hideLoading();

		if (req.isFailed()) {
			if (type == Command.thumb) {
				// 处理当前的缩略图
				advanceThumbQueue(req.getValue());
			} else if (type == Command.fileList) {
				// reload the folder from the local database
				FileEntry currentFolder = (FileEntry) req.getValue();
				// Without a folder id there is nothing to look up locally, so the server's message
				// is shown instead.
				if (currentFolder != null && currentFolder.id != null) {
					FolderReloadThread reloader = new FolderReloadThread(this, currentFolder);
					reloader.start();
				} else {
					String text = req.getMessage();
					Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
					toast.show();
				}
			} else {
				String text = req.getMessage();
				Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
				toast.show();
			}
		} else {
			if (type == Command.fileList) {

				EntryListResponse uiData = (EntryListResponse) req;
				// A listing with no entries becomes an empty list, so the loops below and getCount
				// never meet null.
				if (uiData.getEntries() == null)
					uiData.setEntries(new ArrayList<FileEntry>());
				else {
					// Entries without a parentId get the open folder's id, "0" at the root; both
					// menu listeners call parentId.equals, so they need it set.
					if (FileListAct.currentEntity.id.equals("0")) {
						ArrayList<FileEntry> entries = (ArrayList<FileEntry>) uiData.getEntries();
						for (Iterator i = entries.iterator(); i.hasNext();) {
							FileEntry entry = (FileEntry) i.next();
							if (entry.parentId == null) {
								entry.parentId = "0";
							}
						}
					} else {
						ArrayList<FileEntry> entries = (ArrayList<FileEntry>) uiData.getEntries();
						for (Iterator i = entries.iterator(); i.hasNext();) {
							FileEntry entry = (FileEntry) i.next();
							if (entry.parentId == null) {
								entry.parentId = FileListAct.currentEntity.id;
							}
						}
					}

				}
				// save list to DB
				dataManager.replaceFilesByParent(uiData.getEntries(), FileListAct.currentEntity.id);
				// filter out the thumbnail-waiting entries
				ArrayList<FileEntry> entries = (ArrayList<FileEntry>) uiData.getEntries();
				// The queue is rebuilt, so a chain still running for an earlier listing stops at
				// its next reply, which no longer matches the head. Saving and queueing both
				// happen before the go-back row is added, so that row is neither stored nor
				// queued.
				pendingThumbs = new ArrayList<FileEntry>();
				for (Iterator i = entries.iterator(); i.hasNext();) {
					FileEntry entry = (FileEntry) i.next();
					// Only image entries without a thumbPath are queued; entries that already have
					// a URL are drawn from the caches in getView.
					if ((entry.image == Boolean.TRUE) && (entry.thumbPath == null)) {
						pendingThumbs.add(entry);
					}
				}
				// add back entry
				if (!CacheManager.getInstance().isEmptyKey(FileListAct.currentEntity.id)) {
					// The go-back row has a null id and a null directory; getView draws it with
					// bt_back, and ItemClickListener treats it as go-up when it sits at index 0.
					FileEntry topHolder = new FileEntry();
					topHolder.name = activity.getResources().getString(R.string.goback);
					topHolder.thumbPath = "bt_back";
					topHolder.directory = null;
					uiData.getEntries().add(0, topHolder);
				}

				// set to UI
				fileList = uiData;
				// The list is redrawn before the first thumb request, so rows appear at once with
				// loading placeholders.
				this.notifyDataSetChanged();

				loadNextThumb();
			} else if (type == Command.thumb) {
				// 刷新缩略图
				ThumbUrlResponse uiData = (ThumbUrlResponse) req;
				// refresh single item
				FileEntry entry = (FileEntry) req.getValue();
				// The URL is stored on the entry held in the list, so the next getView of that row
				// loads the image instead of the placeholder.
				entry.thumbPath = uiData.getUrl();
				// update to DB
				dataManager.updateFile(entry);

				// load next one
				advanceThumbQueue(entry);
			} else if (type == Command.up_file2tv) {
				// The result of sending a file to the TV is shown as a long toast.
				ResultValueResponse response = (ResultValueResponse) req;
				listActivity.showToast(response.getResult(), Toast.LENGTH_LONG);
			}

		}

	}
	

    @Override
    public void onError(IdMessage idReq, Command type) {
        // Errors from uploadLog are dropped before anything else, so they neither reach the
        // activity nor hide loading nor raise a toast.
        if (type == Command.uploadLog) {
            return;
        }
        activity.onError(idReq, type);
        activity.hideLoading();
        
        if (type == Command.thumb) {
            // 处理当前的缩略图 (a failed request names no entry)
            advanceThumbQueue(null);
        } else {
            String text = activity.getResources().getString(R.string.network_error);
            Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
            toast.show();

            // After a network error the activity rechecks connectivity and redraws the offline
            // bar.
            activity.checkNetworkState();
            activity.updateOfflineBar();

        }
    }
    
    /**
     * Fetches from the server when networkAvailable is set, otherwise reads cached children on a
     * thread. The title comes from DirectoryStack, so callers push the folder first.
     */
    public final void openItem(FileEntry entry) {
        // Network state and offline bar are refreshed before the branch on
        // FileListAct.networkAvailable below.
        listActivity.checkNetworkState();
        listActivity.updateOfflineBar();
        // 显示path路径，刷新
        activity.topTitle.setText(DirectoryStack.getPath());

        // Loading stays shown until a response, an error or a handler message hides it.
        activity.showLoading();
        if (FileListAct.networkAvailable) {
            // request server
            DiskService api = new DiskApi();
            api.addListener(this);
            api.setTag(entry);
            api.requestFileList(entry.id, Integer.valueOf(5));
        } else {
            // show cached entries
            if (entry.id != null) {
                // Offline, the folder's cached children are read on a background thread and posted
                // to handler.
                FolderLoadThread loader = new FolderLoadThread(this, entry);
                loader.start();
            }
        }
    }
    
    /**
     * Always reads from the local database. A null folder is ignored. FolderOpenThread also sets
     * currentEntity.
     */
    public final void openDirectory(FileEntry folder) {
        if (folder != null) {
            activity.topTitle.setText(DirectoryStack.getPath());

            activity.showLoading();
            // Unlike openItem, this path never contacts the server.
            FolderOpenThread task = new FolderOpenThread(this, folder);
            task.start();
        }
    }

	@Override
	public int getCount() {
		return fileList != null ? fileList.getEntries().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entry; the listeners read entries from the row's
		// ViewHolder instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// fileList must be non-null here; getCount returns 0 until it is set, so no row is asked
		// for before then.
		FileEntry entry = (FileEntry) fileList.getEntries().get(position);
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only for newly
		// inflated rows.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.filelist_eidtable_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.downloadIcon = (ImageView) convertView.findViewById(R.id.downImage);
			holder.nameText = (TextView) convertView.findViewById(R.id.textView1);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.imageView2);
			holder.infoText = (TextView) convertView.findViewById(R.id.textView2);
			holder.sizeText = (TextView) convertView.findViewById(R.id.textView3);
			holder.item = null;
			convertView.setTag(holder);
		}
		// Each call rebinds item and resets listeners, visibility and the icon tag, because a
		// recycled view still carries the previous row's state.
		holder.item = entry;
		holder.nameText.setText(entry.name);
		convertView.setOnClickListener(itemClickListener);
		// Only entries with an id get the menu; the go-back row has none.
		if (entry.id != null) {
			convertView.setOnLongClickListener(itemLongClickListener);
		} else {
			convertView.setOnLongClickListener(null);
		}
		// A null directory marks the two synthetic kinds: entries with fileExt "tv" and the
		// go-back row.
		if (entry.directory == null) {
			// TV entry
			if (entry.fileExt != null && entry.fileExt.equals("tv")) {
				holder.downloadIcon.setVisibility(View.GONE);
				holder.icon.setImageResource(R.drawable.default_icon_small);
				holder.icon.setTag("");
				holder.infoText.setVisibility(View.VISIBLE);
				holder.infoText.setText(entry.createTime);
				holder.sizeText.setVisibility(View.GONE);
				holder.arrowIcon.setVisibility(View.GONE);
				// TV rows lose both listeners, so they are display only.
				convertView.setOnLongClickListener(null);
				convertView.setOnClickListener(null);
			}
			// back entry
			else {
				holder.downloadIcon.setVisibility(View.GONE);
				holder.icon.setImageResource(R.drawable.bt_back);
				holder.icon.setTag("");
				holder.infoText.setVisibility(View.GONE);
				holder.sizeText.setVisibility(View.GONE);
				holder.arrowIcon.setVisibility(View.GONE);
			}
		} else {
			holder.infoText.setVisibility(View.VISIBLE);
			holder.infoText.setText(entry.createTime);
			// entry dir
			if (entry.directory) {
				holder.downloadIcon.setVisibility(View.GONE);
				holder.icon.setImageResource(R.drawable.dir_small);
				holder.icon.setTag("");
				holder.arrowIcon.setVisibility(View.GONE);
				holder.sizeText.setVisibility(View.GONE);
			}
			// entry file
			else {
				holder.arrowIcon.setVisibility(View.VISIBLE);
				holder.sizeText.setVisibility(View.VISIBLE);
				holder.sizeText.setText(FileListAct.formatSizeShort(entry.size));
				// mark downloaded files
				if (!TextUtils.isEmpty(DownloadFileDatabase.getInstance(activity).getFileName(entry.id))) {
					holder.downloadIcon.setVisibility(View.VISIBLE);
				} else {
					holder.downloadIcon.setVisibility(View.GONE);
				}
				// Without a thumbPath, images show the loading drawable until the thumb queue
				// fills in the URL; other files get an icon by extension.
				if (entry.thumbPath == null) {
					if (entry.image) {
						holder.icon.setImageResource(R.drawable.bitmap_loading);
					} else {
						// icon by file type
						ImageView iconView = holder.icon;
						int identifier;
						if (entry != null && !TextUtils.isEmpty(entry.fileExt)) {
							// Looks up a drawable named icon_ plus the extension, for example
							// icon_pdf for "pdf"; getIdentifier returns 0 when there is none, and
							// that falls back to default_icon_small.
							identifier = activity.getResources().getIdentifier("icon_" + entry.fileExt, "drawable", activity.getPackageName());
						} else {
							identifier = 0;
						}
						iconView.setImageResource(identifier == 0 ? R.drawable.default_icon_small : identifier);
					}
					// An empty tag means no async load targets this icon, so ThumbLoadCallback
					// cannot find it.
					holder.icon.setTag("");
				} else {
					String thumbUrl = entry.thumbPath;
					// The disk copy is named by the md5 of the URL inside the image cache
					// directory.
					String localPath = ImageCacheUtil.getCacheDir().concat(ImageCacheUtil.md5(thumbUrl));
					boolean loaded;
					// memory cache first
					if (FileListAct.bitmapCache.containsKey(thumbUrl)) {
						// A soft reference can be cleared under memory pressure; a cleared one is
						// removed so the next lookup goes straight to disk.
						Bitmap bitmap = (Bitmap) ((SoftReference) FileListAct.bitmapCache.get(thumbUrl)).get();
						if (bitmap != null) {
							holder.icon.setImageBitmap(bitmap);
							holder.icon.setTag("");
							loaded = true;
						} else {
							FileListAct.bitmapCache.remove(thumbUrl);
							loaded = false;
						}
					} else {
						loaded = false;
					}
					// then the local file
					if (!loaded) {
						Bitmap bitmap = ImageCacheUtil.decodeLocal(localPath);
						if (bitmap != null) {
							holder.icon.setImageBitmap(bitmap);
							holder.icon.setTag("");
							// The decoded file goes into the memory cache, so later redraws skip
							// the disk.
							FileListAct.bitmapCache.put(thumbUrl, new SoftReference<Bitmap>(bitmap));
							loaded = true;
						}
					}
					// finally request the thumbnail
					if (!loaded) {
						// The URL tag lets ThumbLoadCallback find this view later; if the row is
						// rebound first, the tag changes and the late bitmap is not applied here.
						holder.icon.setTag(thumbUrl);
						holder.icon.setImageResource(R.drawable.bitmap_loading);
						// While the list scrolls no fetch starts; the row keeps the placeholder
						// and URL tag until a later getView draws it.
						if (!FileListAct.scrolling) {
							// loadBitmap may return a bitmap at once; otherwise the callback
							// delivers it later.
							Bitmap bitmap = ImageCacheUtil.loadBitmap(localPath, thumbUrl, new ThumbLoadCallback(this, thumbUrl));
							if (holder.icon != null && bitmap != null) {
								holder.icon.setImageBitmap(bitmap);
								holder.icon.setTag("");
								if (FileListAct.bitmapCache != null) {
									FileListAct.bitmapCache.put(thumbUrl, new SoftReference<Bitmap>(bitmap));
								}
							}
						}
					}
				}
			}
		}
		return convertView;
	}
}
