/*
 * Lists the files a search returns and fetches their thumbnails. startSearch sends the query with
 * this adapter as the listener. onResponse then stores the result, titles the screen with the hit
 * count, and queues the image entries that have no thumbnail path. The queue drains one request at
 * a time: each thumbnail reply or failure removes the head, sometimes refreshes the list, and
 * sends the next request. getView builds each row from the stored entries and marks files that are
 * already fully in the local cache.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Property;
import com.cloud.api.callback.ResponseListener;
import com.cloud.response.DiskApi;
import com.cloud.response.EntryListResponse;
import com.cloud.response.FileEntry;
import com.cloud.response.IdMessage;
import com.cloud.response.ThumbUrlResponse;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.ResourceLoader;
import com.nornezo.wasudisk.callback.StorageConfig;
import com.nornezo.wasudisk.ui.EditableItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class SearchResultAdapter extends BaseAdapter implements ResponseListener {
    EntryListResponse fileListResult;
    /**
     * Each of these listeners is created once with this adapter and shared by every row.
     */
    View.OnClickListener itemClickListener = new SearchItemClickListener(this);
    View.OnLongClickListener itemLongClickListener = new SearchItemLongClickListener(this);
    SearchFileAct activity;
    private ResourceLoader imageLoader;
    private List pendingThumbs;
    /**
     * A row is shown checked only when its entry is in this set and is not a directory.
     */
    private Collection selectedFiles;

    public SearchResultAdapter(SearchFileAct searchFileAct) {
        this.activity = searchFileAct;
        this.imageLoader = new ResourceLoader();
        this.selectedFiles = new HashSet();
    }

    // Thumbnails are requested one at a time, starting with the head of the queue
    private void requestThumbnails() {
        if (this.pendingThumbs != null && this.pendingThumbs.size() > 0) {
            FileEntry fileEntry = (FileEntry) this.pendingThumbs.get(0);
            DiskService diskApi = new DiskApi();
            diskApi.addListener(this);
            diskApi.setTag(fileEntry);
            // Only the head of the queue is requested here. The next request is sent from
            // onThumbnailLoaded, so the queue advances one reply at a time.
            diskApi.requestThumb(fileEntry.id, Integer.valueOf(6));
        }
    }

    /**
     * Asks before deleting an entry. The dialog is titled with the entry's name, can be cancelled
     * or closed by a touch outside it, and passes the entry to ItemDeleteListener when confirmed.
     */
    static void confirmDelete(SearchResultAdapter adapter, FileEntry fileEntry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setTitle(fileEntry.name);
        builder.setMessage(R.string.confirm_delete).setCancelable(true)
                .setPositiveButton("确定", new ItemDeleteListener(adapter, fileEntry)).setNegativeButton("取消", new CancelDialogListener(adapter));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    // Drops the finished entry, refreshes the list every fifth result and requests the next thumbnail
    private void onThumbnailLoaded() {
        // The size guard stops a stray reply that arrives after the queue is empty from throwing.
        if (this.pendingThumbs.size() > 0) {
            this.pendingThumbs.remove(0);
        }
        // With 12 entries queued, the list refreshes when 10, 5 and 0 remain, which batches
        // redraws instead of redrawing once per thumbnail.
        if (this.pendingThumbs.size() == 0 || this.pendingThumbs.size() % 5 == 0) {
            notifyDataSetChanged();
        }
        requestThumbnails();
    }

    private void setFileIcon(EditableItemView editableItemView, FileEntry fileEntry) {
        int identifier;
        // Directories use the folder icon. Other entries look up a drawable named icon_ plus the
        // extension, so "pdf" resolves to icon_pdf. A missing resource gives identifier 0, which
        // falls back to the default icon.
        if (fileEntry.directory) {
            identifier = R.drawable.dir_small;
        } else {
            identifier = this.activity.getResources().getIdentifier(new StringBuilder("icon_").append(fileEntry.fileExt).toString(), "drawable", this.activity.getPackageName());
        }
        if (identifier != 0) {
            editableItemView.icon.setImageResource(identifier);
        } else {
            editableItemView.icon.setImageResource(R.drawable.default_icon_small);
        }
    }

    @Override
    public final void onResponse(Property property, Command command) {
        // The activity sees every response first, and the loading indicator is hidden whatever the
        // command.
        this.activity.onResponse(property, command);
        this.activity.hideLoading();
        if (property.isFailed()) {
            // A failed thumbnail still advances the queue, so one bad image does not stall the
            // rest. Any other failure shows the server's message.
            if (command == Command.thumb) {
                onThumbnailLoaded();
                return;
            }
            Toast.makeText(this.activity, property.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (command == Command.fileList) {
            EntryListResponse result = (EntryListResponse) property;
            // A null list is replaced with an empty one so that getCount and getView can index it
            // without null checks.
            if (result.getEntries() == null) {
                result.setEntries(new ArrayList());
            }
            this.fileListResult = result;
            this.activity.titleView.setText("搜索“" + this.activity.searchKey + "”,共" + this.fileListResult.getEntries().size() + "个结果");
            // A new search result starts a fresh queue and replaces any earlier one.
            this.pendingThumbs = new ArrayList();
            Iterator it = result.getEntries().iterator();
            while (it.hasNext()) {
                FileEntry fileEntry = (FileEntry) it.next();
                if (fileEntry.image == Boolean.TRUE && fileEntry.thumbPath == null) {
                    this.pendingThumbs.add(fileEntry);
                }
            }
            notifyDataSetChanged();
            requestThumbnails();
        } else if (command == Command.thumb) {
            ThumbUrlResponse thumbResponse = (ThumbUrlResponse) property;
            ((FileEntry) property.getValue()).thumbPath = thumbResponse.getUrl();
            onThumbnailLoaded();
        }
    }

    @Override
    public final void onError(IdMessage idMessage, Command command) {
        // Errors for the uploadLog command are ignored entirely: they are not forwarded, the
        // loader stays, and no toast appears. Thumbnail errors only advance the queue.
        if (command != Command.uploadLog) {
            this.activity.onError(idMessage, command);
            this.activity.hideLoading();
            if (command == Command.thumb) {
                onThumbnailLoaded();
                return;
            }
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the loader and sends the query. Results and errors come back to onResponse and
     * onError, which hide the loader again.
     */
    public final void startSearch(String query) {
        this.activity.showLoading();
        DiskService diskApi = new DiskApi();
        diskApi.addListener(this);
        diskApi.searchFiles("0", query, "", Integer.valueOf(6));
    }

    @Override
    public final int getCount() {
        return this.fileListResult != null ? this.fileListResult.getEntries().size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // getItem returns the position rather than the entry; each row carries its FileEntry as
        // its view tag instead.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new EditableItemView(this.activity);
        }
        EditableItemView editableItemView = (EditableItemView) view;
        FileEntry fileEntry = (FileEntry) this.fileListResult.getEntries().get(position);
        // A recycled row is reused as is, so every visible field is reset below for the new entry.
        editableItemView.setDetailVisible(true);
        editableItemView.setEditMode(Boolean.valueOf(false));
        editableItemView.setChecked(!this.selectedFiles.contains(fileEntry) ? false : !fileEntry.directory);
        if (fileEntry.thumbPath != null) {
            // A thumbPath that names a bundled drawable is shown directly. Any other value is
            // passed to the image loader.
            int identifier = this.activity.getResources().getIdentifier(fileEntry.thumbPath, "drawable", this.activity.getPackageName());
            if (identifier != 0) {
                editableItemView.icon.setImageResource(identifier);
            } else {
                // The type icon is set first so the row shows something while the loader works.
                // Bytes the loader returns right away are decoded and replace the icon.
                setFileIcon(editableItemView, fileEntry);
                byte[] cachedBytes = this.imageLoader.getOrFetch(fileEntry.thumbPath, editableItemView.icon, new ImageLoadCallback(this));
                if (cachedBytes != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inPurgeable lets the system reclaim the decoded pixels when memory runs low.
                    options.inPurgeable = true;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(cachedBytes, 0, cachedBytes.length, options);
                    editableItemView.icon.setImageBitmap(bitmap);
                }
            }
        } else {
            setFileIcon(editableItemView, fileEntry);
        }
        // Marks files whose complete copy is already in the local cache directory
        File file = new File(StorageConfig.cacheDir + fileEntry.name);
        // The name is appended directly to StorageConfig.cacheDir, and the sizes must match
        // exactly. A 2048-byte entry whose local file holds 1024 bytes keeps the icon hidden.
        if (fileEntry.directory || !file.exists() || fileEntry.size.longValue() != file.length()) {
            editableItemView.downloadIcon.setVisibility(View.GONE);
        } else {
            editableItemView.downloadIcon.setVisibility(View.VISIBLE);
        }
        editableItemView.setTag(fileEntry);
        editableItemView.nameText.setText(fileEntry.name);
        editableItemView.sizeText.setText(fileEntry.fullPath);
        editableItemView.dateText.setVisibility(View.GONE);
        editableItemView.statusIcon.setVisibility(View.GONE);
        editableItemView.setOnClickListener(this.itemClickListener);
        editableItemView.setOnLongClickListener(this.itemLongClickListener);
        return editableItemView;
    }
}
