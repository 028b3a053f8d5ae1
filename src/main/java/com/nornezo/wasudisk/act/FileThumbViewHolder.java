/*
 * Plain per-row holder that FileThumbTvListAdapter.getView creates once for each inflated row,
 * fills from the layout, and rebinds item on every call.
 */
package com.nornezo.wasudisk.act;

import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.response.FileEntry;

/**
 * Holds the child views of one filelist_eidtable_item row and is stored as the row's tag.
 */
final class FileThumbViewHolder{
    FileEntry item;// 文件实例
    ImageView thumbView;// 缩略图View
    ImageView downloadIcon;// 下载图标
    ImageView checkIcon;
    TextView nameView;// 名称View
    TextView sizeView;
    TextView dateView;

    /**
     * item starts null; getView sets it on every bind.
     */
    FileThumbViewHolder()
    {
      // The view fields stay null until getView assigns them right after construction.
      this.thumbView = null;
      this.downloadIcon = null;
      this.checkIcon = null;
      this.nameView = null;
      this.sizeView = null;
      this.dateView = null;
    }
}
