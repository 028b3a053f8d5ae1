/*
 * Backs the upload list on UploadAct with the tasks TransferDbHelper returns for two false flags.
 * reloadTasks queries the database again, and updateProgress records which task is running and its
 * percentage. getView draws each row as waiting, failed or paused, or with a progress bar for the
 * running task. Each row carries its TransferTask as tag; a click opens a menu whose
 * UploadTaskMenuListener starts worker threads, which change the database and then post to
 * refreshHandler to reload.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.transfer.TransferDbHelper;
import com.nornezo.wasudisk.transfer.TransferTask;
import com.nornezo.wasudisk.widget.ProgressItemView;

import java.io.File;
import java.util.List;

public final class UploadTaskAdapter extends BaseAdapter {
	UploadAct activity;
	/**
	 * Percentage for currentTask only; rows for other tasks never show it.
	 */
	private int progress;
	private List transfers;
	com.nornezo.wasudisk.transfer.TransferTask currentTask;
	String selectedTaskId;
	private Boolean pending = Boolean.valueOf(false);

	Handler refreshHandler = new UploadRefreshHandler(this);
	View.OnClickListener itemClickListener = new UploadItemClickListener(this);
	View.OnTouchListener itemTouchListener = new UploadItemTouchListener(this);

	public UploadTaskAdapter(UploadAct act) {
		activity = act;
	}

	public final void reloadTasks() {
		this.transfers = TransferDbHelper.getInstance(activity).queryTasks(
				Boolean.valueOf(false), Boolean.valueOf(false));
		notifyDataSetChanged();
	}

	public final void showTaskMenu(TransferTask item) {
		String fileName = new File(item.filePath).getName();
		String[] titles = null;
		// Both branches build two items, so the positions mean the same thing either way: 0 is
		// resume or pause, and 1 is delete, as UploadTaskMenuListener expects.
		if (item.isPause.booleanValue() || item.hasError.booleanValue()) {
			titles = new String[2];
			titles[0] = "继续";
			titles[1] = "删除";
		} else {
			titles = new String[2];
			titles[0] = "暂停";
			titles[1] = "删除";
		}
		this.selectedTaskId = item.taskId;
		new AlertDialog.Builder(activity)
				.setTitle(fileName).setItems(titles,
						new UploadTaskMenuListener(this)).show();

	}

	public final void updateProgress(
			com.nornezo.wasudisk.transfer.TransferTask task,
			int progress) {
		this.currentTask = task;
		this.progress = progress;
		// A failing task changes its row's state, so the whole list is queried again; a plain
		// progress change only needs a redraw of the current data.
		if (this.currentTask.hasError.booleanValue()) {
			reloadTasks();
		} else {
			notifyDataSetChanged();
		}
	}

	public final int getCount() {
		return this.transfers != null ? this.transfers.size() : 0;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			view = new ProgressItemView(activity);
		} else {
			view = convertView;
		}
		TransferTask item = (TransferTask) this.transfers.get(position);

		if (item == null) {
			reloadTasks();
		}

		ProgressItemView itemView = (ProgressItemView) view;
		// Every row is first reset to the waiting look, because ProgressItemView instances are
		// reused for different tasks.
		itemView.container.setVisibility(View.VISIBLE);
		itemView.countView.setVisibility(View.GONE);
		itemView.progressBar.setVisibility(View.GONE);
		itemView.subtitleView.setVisibility(View.VISIBLE);
		itemView.subtitleView.setTextColor(UploadAct.currentAct.getResources()
				.getColor(R.color.black));
		itemView.subtitleView.setText(view.getContext().getString(
				R.string.m_wait2));
		itemView.actionButton.setBackgroundResource(R.drawable.upload_icon2);
		// Keeps the text after the last separator, so "/sdcard/a/b.jpg" gives "b.jpg"; with no
		// separator, lastIndexOf returns -1 and the whole path is kept.
		String fileName = item.filePath.substring(
				item.filePath.lastIndexOf(File.separator) + 1, item.filePath
						.length());
		if (item.hasError.booleanValue()) {
			itemView.actionButton.setBackgroundResource(R.drawable.cs_icon11);
			itemView.subtitleView.setText(view.getContext().getString(
					R.string.m_upload_failed));
		}
		itemView.progressBar.setProgress(0);
		itemView.titleView.setText(fileName);
		// This runs after the failure check, so a task that is both failed and paused shows the
		// paused look.
		if (item.isPause.booleanValue()) {
			itemView.actionButton.setBackgroundResource(R.drawable.stop_icon2);
			itemView.subtitleView.setText(view.getContext().getString(
					R.string.m_sleep));
		}
		// The progress bar appears only for the running task, and only when it is neither failed
		// nor paused; the ids are compared ignoring case.
		if (this.currentTask != null
				&& this.currentTask.taskId.equalsIgnoreCase(item.taskId)
				&& !item.hasError.booleanValue() && !item.isPause.booleanValue()) {
			itemView.countView.setVisibility(View.VISIBLE);
			itemView.progressBar.setVisibility(View.VISIBLE);
			itemView.subtitleView.setVisibility(View.GONE);
			itemView.progressBar.setProgress(this.progress);
			itemView.actionButton.setBackgroundResource(R.drawable.upload_icon2);
		}
		itemView.setTag(item);
		itemView.setOnClickListener(itemClickListener);
		itemView.setOnTouchListener(itemTouchListener);
		return itemView;
	}

}
