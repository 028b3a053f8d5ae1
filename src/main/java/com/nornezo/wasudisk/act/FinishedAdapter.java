/*
 * Backs the list of finished transfers. reload fills items from two TransferDbHelper queries, and
 * getView draws each TransferTask row with its name, local size, completion time and a type icon,
 * giving every row the shared click and touch listeners. showItemMenu stores the chosen task in
 * selectedTransfer before it opens a dialog; ItemMenuListener reads that field to open the file or
 * delete its record, then calls reload. openFile is static, so a viewer can be launched from any
 * Context.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.Logger;
import com.nornezo.wasudisk.callback.MimeTypes;
import com.nornezo.wasudisk.transfer.TransferDbHelper;
import com.nornezo.wasudisk.transfer.TransferTask;
import com.nornezo.wasudisk.ui.EditableItemView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class FinishedAdapter extends BaseAdapter {
    /**
     * Holds TransferTask objects; getView casts each entry, so anything else added here fails
     * there.
     */
    private List items = new ArrayList();// Items
    FinishedAct activity;// 外部类实例
    private Boolean editMode = Boolean.valueOf(false);
    /**
     * Set by showItemMenu and read later by ItemMenuListener when a menu choice arrives, so it
     * must be set before the dialog can be answered.
     */
    TransferTask selectedTransfer;// 选中的进行传送的 任务
    View.OnClickListener itemClickListener;// 条目点击监听器
    View.OnTouchListener itemTouchListener;// 条目Touch监听器

    public FinishedAdapter(FinishedAct activity) {
        // Both listeners are built once and shared by every row that getView returns.
        itemClickListener = new FinishedItemClickListener(this);
        itemTouchListener = new ItemTouchListener(this);
        this.activity = activity;
    }
    // 打开文件
    public static void openFile(Context context, File file) {
    	try {
    		Intent intent = new Intent();
    		intent.setAction("android.intent.action.VIEW");
    		// With no dot in the name, ext stays empty; otherwise it is everything after the last
    		// dot, so "notes.tar.gz" gives "gz" and ".bashrc" gives "bashrc".
    		String ext = "";
    		String name = file.getName();
    		if(name.indexOf(".")>=0)
    			ext=name.substring(1+name.lastIndexOf("."));
    		Logger.info("type", MimeTypes.getInstance().getMimeType(ext));
    		intent.setDataAndType(Uri.fromFile(file),MimeTypes.getInstance().getMimeType(ext));
    		// Only ActivityNotFoundException is caught: when no installed app handles the type, a
    		// toast is shown instead of the exception escaping.
    		context.startActivity(intent);
    	}
    	catch (ActivityNotFoundException e)
    	{
    		e.printStackTrace();
    		Toast.makeText(context, "无法打开此种类型的文件", Toast.LENGTH_LONG).show();
    	}
    }
    // 重新加载
    public final void reload()
    {
      // Cleared first so repeated reloads do not duplicate rows; results of the (true, true) query
      // come before those of the (false, true) query.
      this.items.clear();
      List tasks = TransferDbHelper.getInstance(this.activity).queryTasks(Boolean.valueOf(true), Boolean.valueOf(true));
      if (tasks != null)
        this.items.addAll(tasks);
      tasks = TransferDbHelper.getInstance(this.activity).queryTasks(Boolean.valueOf(false), Boolean.valueOf(true));
      if (tasks != null)
        this.items.addAll(tasks);
      // Makes the attached list view call getCount and getView again for the new items.
      notifyDataSetChanged();
    }
    // 显示Item菜單
    public final void showItemMenu(TransferTask task)
    {
      // The title is the part after the last separator, e.g. "/sdcard/a/b.txt" gives "b.txt"; with
      // no separator, lastIndexOf returns -1 and the whole path is kept.
      String title = task.filePath.substring(1 + task.filePath.lastIndexOf(File.separator));
      this.selectedTransfer = task;
      // Item 0 opens the file and item 1 clears the record; ItemMenuListener acts on these
      // positions.
      new AlertDialog.Builder(this.activity).setTitle(title).setItems(new String[]{"打开文件", "清除该记录" }, new ItemMenuListener(this)).show();
    }

    public int getCount(){
        return this.items != null ? this.items.size() : 0;
    }

    public Object getItem(int position){
        // Returns the position itself, not the TransferTask; the task is reached through the row
        // tag.
        return Integer.valueOf(position);
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        // Recycled rows are reused as EditableItemView, so their fields are set again below to
        // replace the previous row's values.
        EditableItemView row=(convertView == null) ? new EditableItemView(activity) : (EditableItemView) convertView;
            TransferTask task = (TransferTask)this.items.get(position);
            row.setDetailVisible(true);
            row.setEditMode(this.editMode);
            String path = task.filePath;
            String fileName = task.filePath.substring(1 + task.filePath.lastIndexOf(File.separator));
            if (path != null)
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                String label = task.isDown.booleanValue()?"下载完成于 ":"上传完成于 ";
                // modify is read as milliseconds since the epoch and shown as yyyy-MM-dd HH:mm
                // after a download or upload label.
                row.dateText.setText(label + dateFormat.format(new Date(Long.valueOf(task.modify).longValue())));
                // Size comes from the local file at drawing time; if the file is gone, the row
                // shows a not-found text and the completion date is cleared.
                File file = new File(path);
                row.nameText.setText(fileName);
                if (file.exists())
                    row.sizeText.setText(FinishedAct.formatSizeShort(Long.valueOf(file.length())));
                else{
                    row.sizeText.setText("本地文件不存在");
                    row.dateText.setText("");
                }
                String ext="";
                // 46 is '.'; requiring i > 0 means a name whose only dot is its first character,
                // such as ".nomedia", gets no extension here, unlike in openFile.
                int i = fileName.lastIndexOf(46);
                if(i>0){
                    ext = fileName.substring(i + 1);
                }
                i = activity.getResources().getIdentifier("icon_" + ext.toLowerCase(Locale.getDefault()),"drawable", activity.getPackageName());
                // getIdentifier returns 0 when no drawable of that name exists, so unknown types
                // fall back to the default icon.
                if (i != 0)
                    row.icon.setImageResource(i);
                else
                	row.icon.setImageResource(R.drawable.default_icon_small);
                // FinishedItemClickListener reads this tag as the row's task.
                row.setTag(task);
            }
            row.setOnClickListener(this.itemClickListener);
            // ItemTouchListener returns false, so touches still reach itemClickListener after the
            // highlight changes.
            row.setOnTouchListener(this.itemTouchListener);
            return row;
    }
}
