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

/**
 * Lists finished transfer tasks from TransferDbHelper. Tapping a row opens a menu to open the file
 * or clear its record.
 */
final class FinishedAdapter extends BaseAdapter {
    private List items = new ArrayList();// Items
    FinishedAct activity;// 外部类实例
    /**
     * Never changes in this class, so rows are always shown outside edit mode.
     */
    private Boolean editMode = Boolean.valueOf(false);
    TransferTask selectedTransfer;// 选中的进行传送的 任务
    View.OnClickListener itemClickListener;// 条目点击监听器
    View.OnTouchListener itemTouchListener;// 条目Touch监听器

    public FinishedAdapter(FinishedAct paramFinishedAct) {
        itemClickListener = new FinishedItemClickListener(this);
        itemTouchListener = new ItemTouchListener(this);
        this.activity = paramFinishedAct;
    }
    // 打开文件
    public static void openFile(Context paramContext, File paramFile) {
    	try {
    		Intent localIntent = new Intent();
    		localIntent.setAction("android.intent.action.VIEW");
    		// The extension is the text after the last dot, so "a.tar.gz" gives "gz". A name
    		// without a dot gives an empty extension.
    		String ext = "";
    		String name = paramFile.getName();
    		if(name.indexOf(".")>=0)
    			ext=name.substring(1+name.lastIndexOf("."));
    		Logger.info("type", MimeTypes.getInstance().getMimeType(ext));
    		localIntent.setDataAndType(Uri.fromFile(paramFile),MimeTypes.getInstance().getMimeType(ext));
    		paramContext.startActivity(localIntent);
    	}
    	catch (ActivityNotFoundException e)
    	{
    		e.printStackTrace();
    		Toast.makeText(paramContext, "无法打开此种类型的文件", Toast.LENGTH_LONG).show();
    	}
    }
    // 重新加载
    public final void reload()
    {
      // Rows from queryTasks(true, true) come first, then those from queryTasks(false, true). Null
      // results are skipped.
      this.items.clear();
      List localObject = TransferDbHelper.getInstance(this.activity).queryTasks(Boolean.valueOf(true), Boolean.valueOf(true));
      if (localObject != null)
        this.items.addAll(localObject);
      localObject = TransferDbHelper.getInstance(this.activity).queryTasks(Boolean.valueOf(false), Boolean.valueOf(true));
      if (localObject != null)
        this.items.addAll(localObject);
      notifyDataSetChanged();
    }
    // 显示Item菜單
    public final void showItemMenu(TransferTask paramTransferTask)
    {
      // Title is the text after the last separator, so "/sdcard/a.txt" gives "a.txt". With no
      // separator, lastIndexOf is -1 and the whole path is used.
      String str = paramTransferTask.filePath.substring(1 + paramTransferTask.filePath.lastIndexOf(File.separator));
      // Must be set before the dialog, because ItemMenuListener acts on selectedTransfer.
      this.selectedTransfer = paramTransferTask;
      // Position 0 opens the file and 1 clears the record. ItemMenuListener relies on this order.
      new AlertDialog.Builder(this.activity).setTitle(str).setItems(new String[]{"打开文件", "清除该记录" }, new ItemMenuListener(this)).show();
    }

    public int getCount(){
        return this.items != null ? this.items.size() : 0;
    }

    public Object getItem(int paramInt){
        return Integer.valueOf(paramInt);
    }

    public long getItemId(int paramInt){
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup){
        // Reused views must be EditableItemView instances.
        EditableItemView localEditableItemView=(paramView == null) ? new EditableItemView(activity) : (EditableItemView) paramView;
            TransferTask localTransferTask = (TransferTask)this.items.get(paramInt);
            localEditableItemView.setDetailVisible(true);
            localEditableItemView.setEditMode(this.editMode);
            String str = localTransferTask.filePath;
            String fileName = localTransferTask.filePath.substring(1 + localTransferTask.filePath.lastIndexOf(File.separator));
            if (str != null)
            {
                SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                String label = localTransferTask.isDown.booleanValue()?"下载完成于 ":"上传完成于 ";
                // modify is read as milliseconds since the epoch and shown as yyyy-MM-dd HH:mm
                // after a download or upload label.
                localEditableItemView.dateText.setText(label + localSimpleDateFormat.format(new Date(Long.valueOf(localTransferTask.modify).longValue())));
                File localFile = new File(str);
                localEditableItemView.nameText.setText(fileName);
                if (localFile.exists())
                    localEditableItemView.sizeText.setText(FinishedAct.formatSizeShort(Long.valueOf(localFile.length())));
                else{
                    localEditableItemView.sizeText.setText("本地文件不存在");
                    localEditableItemView.dateText.setText("");
                }
                String ext="";
                // 46 is '.'. Index 0 or no dot leaves the extension empty, so "photo.JPG" looks up
                // icon_jpg and "x" looks up "icon_".
                int i = fileName.lastIndexOf(46);
                if(i>0){
                    ext = fileName.substring(i + 1);
                }
                i = activity.getResources().getIdentifier("icon_" + ext.toLowerCase(Locale.getDefault()),"drawable", activity.getPackageName());
                // getIdentifier returns 0 when no drawable has that name, so the default icon is
                // used.
                if (i != 0)
                    localEditableItemView.icon.setImageResource(i);
                else
                	localEditableItemView.icon.setImageResource(R.drawable.default_icon_small);
                // FinishedItemClickListener reads this tag as the row's task.
                localEditableItemView.setTag(localTransferTask);
            }
            localEditableItemView.setOnClickListener(this.itemClickListener);
            // The touch listener only changes the background, so clicks still reach
            // itemClickListener.
            localEditableItemView.setOnTouchListener(this.itemTouchListener);
            return localEditableItemView;
    }
}
