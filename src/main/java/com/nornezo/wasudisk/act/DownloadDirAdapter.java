/*
 * Backs a directory browser list for SetDownloadDirAct. loadDirectory reads a folder's children
 * into files with the folder itself at row 0, updates the activity's path label and clears the
 * checked set. getView draws row 0 as a back row and the other rows as folders with child counts,
 * or as files with time, size and a type icon. Each row's File is stored as the view tag.
 */
package com.nornezo.wasudisk.act;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.ui.EditableItemView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//文件列表的配置器
final class DownloadDirAdapter extends BaseAdapter {

	// 存放文件列表的变量
	List files;
	/**
	 * Supplies the path label, resources and package name that the rows need.
	 */
	SetDownloadDirAct activity;

	View.OnClickListener folderClickListener;
	View.OnClickListener fileClickListener;

	/**
	 * Files marked as checked; cleared on every directory load.
	 */
	private ArrayList selected;

	public DownloadDirAdapter(SetDownloadDirAct activity) {

		folderClickListener = new FolderNavigateListener(this);
		fileClickListener = new FileSelectListener(this);
		this.activity = activity;
		this.selected = new ArrayList();

	}

	/**
	 * Never returns null: a null array, from an unreadable path or a non-directory, gives an empty
	 * list.
	 */
	private static List toFileList(File[] files) {

		// 构造一个文件列表的函数
		List fileList = new ArrayList();
		// Copies the entries in the order listFiles returns them, which is not guaranteed to be
		// sorted.
		if (files != null) {
			for (int n = 0; n < files.length; n++) {
				fileList.add(files[n]);
			}
			return fileList;
		}
		return fileList;

	}

	// 加载目录的函数
	public final void loadDirectory(final String dirPath) {

		final File f = new File(dirPath);
		// A missing path still yields one row: the back row for f itself.
		files = toFileList(f.listFiles());
		// Row 0 is always the loaded directory itself, drawn as the back row; clicking it moves to
		// the parent.
		files.add(0, f);
		// pathView always ends with "/" so a child name can be appended directly.
		if (dirPath.endsWith("/"))
			activity.pathView.setText(dirPath);
		else
			activity.pathView.setText(dirPath + "/");
		// The checked set is emptied because its Files belong to the previous directory.
		selected.clear();
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// Zero rows until the first loadDirectory call.
		return files != null ? files.size() : 0;
	}

	@Override
	public Object getItem(final int position) {
		// Returns the position, not the File; read files directly to get the entry.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {

		// Recycled rows must be EditableItemView instances.
		EditableItemView view = (EditableItemView) convertView;
		if (view == null) {
			view = new EditableItemView(activity);
		}

		final File file = (File) files.get(position);
		// Hidden on every row, because a recycled view may still carry an earlier state.
		view.downloadIcon.setVisibility(View.GONE);

		// Row 0 resets edit mode, the check state and the status icon, so a recycled file row
		// shows none of them.
		if (position == 0) {

			view.setDetailVisible(false);
			view.setEditMode(Boolean.valueOf(false));
			view.setChecked(false);
			view.icon.setImageResource(R.drawable.bt_back);
			view.nameText.setText(R.string.goback);
			view.statusIcon.setVisibility(View.GONE);

		} else {

			view.nameText.setText(file.getName());
			view.setDetailVisible(true);

			int drawable = 0;
			// Directories always get the folder icon, whatever their name.
			if (file.isDirectory()) {
				drawable = R.drawable.dir_small;
			} else {
				// 按扩展名查找图标
				final String fileName = file.getName();
				// lastIndexOf finds the final dot, so "a.tar.gz" gives the extension gz.
				final int lastPoint = fileName.lastIndexOf(".");
				String ext = "";
				// With no dot, ext stays empty; a leading dot, as in ".nomedia", makes the rest of
				// the name the extension.
				if (lastPoint >= 0) {
					ext = fileName.substring(lastPoint + 1);
				}
				// The icon is a drawable named icon_ and the lower-cased extension, e.g. "Report.PDF"
				// looks up "icon_pdf"; 0 means none, and a name without a dot looks up "icon_".
				drawable = activity.getResources().getIdentifier("icon_" + ext.toLowerCase(), "drawable", activity.getPackageName());
			}

			if (drawable != 0) {
				view.icon.setImageResource(drawable);
			} else {
				view.icon.setImageResource(R.drawable.default_icon_small);
			}
			
			if (file.isDirectory()) {
				
				view.setVisibility(View.VISIBLE);
				view.setEditMode(Boolean.valueOf(false));
				view.setChecked(false);
                // listFiles is null for an unreadable directory, which is shown as 0 files.
                view.sizeText.setText(String.valueOf(file.listFiles() != null?file.listFiles().length:0) + "个文件");
                view.dateText.setText("");
                view.statusIcon.setVisibility(View.GONE);
				
			} else {
				
				view.setEditMode(Boolean.valueOf(false));
				// File.equals compares paths, so a different File object for the same path still
				// shows as checked.
				view.setChecked(selected.contains(file));
				// The time part uses dashes, so noon shows as 12-00-00.
				final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
				final String date = dateFormat.format(new Date(file.lastModified()));
				view.sizeText.setText(date);
				view.dateText.setText(SetDownloadDirAct.formatSize(file.length()));
				view.statusIcon.setVisibility(View.VISIBLE);
				
			}


		}

		// Click listeners read the File back from this tag.
		view.setTag(file);

		view.setOnClickListener(folderClickListener);

		return view;

	}

}
