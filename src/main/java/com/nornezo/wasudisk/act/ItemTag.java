package com.nornezo.wasudisk.act;

import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.response.FileEntry;

// Item标签/标记
final class ItemTag {
	/**
	 * GridItemLongClickListener reads this entry from the view's tag to build its menu.
	 */
	FileEntry item; // 条目
	ImageView thumbView; // 缩略图视图
	ImageView downloadIcon; // 下载图标
	TextView nameView; // 名字视图  
}
