/*
 * Lists download tasks as ProgressItemView rows and sends taps to a per-task menu. refreshTasks
 * loads the list from TransferDbHelper and triggers a redraw; worker threads ask for that through
 * refreshHandler. setSelectedTask records the task whose progress bar is drawn, and getView checks
 * each row against it. selectedTaskId, set by a row tap, ties the menu's later action to the row
 * that opened it.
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

public final class DownloadTaskAdapter extends BaseAdapter
{
	/**
	 * Context for the database helper and dialogs, also read by the listener and thread classes.
	 */
	DownloadAct activity;
	private Boolean visibleFlag = false;
	/**
	 * Null until refreshTasks first runs, and getCount reports zero rows until then.
	 */
	private List tasks;
	/**
	 * Compared by taskId in getView and in both worker threads to decide whether a task is stopped
	 * or only paused.
	 */
	TransferTask selectedTask;
	private int selectedProgress;
	
	Handler refreshHandler = new DownloadRefreshHandler(this);
	
	public DownloadTaskAdapter(DownloadAct activity)
	{
		this.activity = activity;
	}

	public final void refreshTasks()
	{
		this.tasks = TransferDbHelper.getInstance(this.activity).queryTasks((Boolean)true, (Boolean)false);
		this.notifyDataSetChanged();
	}

	public final void showTaskMenu(TransferTask task)
	{
		String filePath = task.filePath;
		File fileObject = new File(filePath);
		String fileName = fileObject.getName();
		String[] items = null;
		
		// A paused or failed task gets a first item that resumes and any other task one that
		// pauses; the second item deletes in both cases, matching the menu listener's indexes 0
		// and 1.
		if (task.isPause.booleanValue() || task.hasError.booleanValue())
		{
			items = new String[]{"继续", "删除"};
		}
		else
		{
			items = new String[]{"暂停", "删除"};
		}
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
		// The title is the last path part, so "/sdcard/a/b.mp4" shows "b.mp4".
		dialogBuilder.setTitle(fileName).setItems(items, new DownloadItemMenuListener(this)).show();
	}

	public final void setSelectedTask(TransferTask selectedTask, int selectedProgress)
	{
		this.selectedTask = selectedTask;
		this.selectedProgress = selectedProgress;
		
		// For a failed task the list is reloaded from the database; otherwise it is only redrawn
		// with the new progress.
		if (this.selectedTask.hasError)
		{
			this.refreshTasks();
		}
		else
		{
			this.notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount()
	{
		return this.tasks != null ? this.tasks.size() : 0;
	}

	@Override
	public final Object getItem(int position)
	{
		return position;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View resultView = null;
		
		if (convertView == null)
		{
			resultView = new ProgressItemView(this.activity);
		}
		else
		{
			resultView = convertView;
		}

		TransferTask data = (TransferTask)this.tasks.get(position);
		ProgressItemView itemView = (ProgressItemView)resultView;
		// Every part of the row is reset first, because a recycled view may still show another
		// task's state.
		itemView.container.setVisibility(View.VISIBLE);
		itemView.countView.setVisibility(View.GONE);
		itemView.progressBar.setVisibility(View.GONE);
		itemView.subtitleView.setVisibility(View.VISIBLE);
		itemView.subtitleView.setTextColor(DownloadAct.currentAct.getResources().getColor(R.color.black));
		itemView.subtitleView.setText(resultView.getContext().getString(R.string.m_wait));
		itemView.actionButton.setBackgroundResource(R.drawable.download_icon2);
		itemView.progressBar.setProgress(0);
		// With no separator in the path, lastIndexOf gives -1 and the whole path becomes the name.
		String fileName = data.filePath.substring(data.filePath.lastIndexOf(File.separator) + 1);
		itemView.titleView.setText(fileName);
		
		if (data.hasError)
		{
			itemView.actionButton.setBackgroundResource(R.drawable.cs_icon11);
			itemView.subtitleView.setText(resultView.getContext().getString(R.string.m_download_failed));
		}
		
		// Checked after the error case, so a task both failed and paused shows the paused icon and
		// text.
		if (data.isPause)
		{
			itemView.actionButton.setBackgroundResource(R.drawable.stop_icon2);
			itemView.subtitleView.setText(resultView.getContext().getString(R.string.m_sleep));
		}
		
		// The progress bar appears only for the selected task while it is neither failed nor
		// paused; ids are compared ignoring case here.
		if (this.selectedTask != null && this.selectedTask.taskId.equalsIgnoreCase(data.taskId) && !data.hasError && !data.isPause)
		{
			itemView.countView.setVisibility(View.VISIBLE);
			itemView.progressBar.setVisibility(View.VISIBLE);
			itemView.subtitleView.setVisibility(View.GONE);
			itemView.progressBar.setProgress(this.selectedProgress);
			itemView.actionButton.setBackgroundResource(R.drawable.download_icon2);
		}
		
		// The tag gives DownloadItemClickListener the task for this row.
		resultView.setTag(data);
		resultView.setOnClickListener(this.itemClickListener);
		resultView.setOnTouchListener(this.itemTouchListener);
		
		return resultView;
	}
	
	/**
	 * Both listeners are created once per adapter and shared by all rows.
	 */
	View.OnClickListener itemClickListener = new DownloadItemClickListener(this);
	View.OnTouchListener itemTouchListener = new DownloadItemTouchListener(this);
	/**
	 * Set by DownloadItemClickListener before the menu shows; read by DownloadItemMenuListener and
	 * DownloadDeleteThread.
	 */
	String selectedTaskId;
}
