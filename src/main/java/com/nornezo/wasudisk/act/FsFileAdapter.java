package com.nornezo.wasudisk.act;

import android.content.res.Resources;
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
import java.util.Locale;

/**
 * Lists one local directory. Position 0 is always the directory itself, shown as a go-back row,
 * and its children follow.
 */
final class FsFileAdapter extends BaseAdapter{
	//外部类实例
	FsFileListAct activity;
    //列表Item点击监听器
    View.OnClickListener itemClickListener;
    //单选文件点击监听器
    View.OnClickListener pickClickListener ;
    //当前目录及其下的文件
    List<File> files;
    
    //选中的文件
    ArrayList<File> selectedFiles;
    
    public FsFileAdapter(FsFileListAct paramFsFileListAct){
      // getView attaches only itemClickListener to rows.
      this.itemClickListener = new FileBrowseClickListener(this);
      this.pickClickListener = new FilePickClickListener(this);
      this.activity = paramFsFileListAct;
      this.selectedFiles = new ArrayList<File>();
    }
    
    //文件数组转文件Lists
    private static List<File> toList(File[] paramArrayOfFile){
      List<File> list = new ArrayList<File>();
      // listFiles returns null for a non-directory or an I/O error. That case gives an empty list.
      if (paramArrayOfFile != null)
        for (int i = 0;i<paramArrayOfFile.length;i++)
          list.add(paramArrayOfFile[i]);
      return list;
    }
    
    //得到被选中的文件List
    public final ArrayList<File> getSelectedFiles()
    {
      // Returns the live list, not a copy. The next setPath clears it.
      return this.selectedFiles;
    }
    
    //设置当前路径并刷新文件列表
    public final void setPath(String paramString){
     // Children keep the order listFiles returns. Changing the path always drops the current
     // selection.
     File dir = new File(paramString);
     //文件Lists等于本地目录下文件列表
     this.files = toList(dir.listFiles());
     //首项为当前目录本身，作为返回项显示
     this.files.add(0, dir);
     //修改当前点击的路径TextTiew
     this.activity.currentPath.setText(paramString);
     //清空选中的文件列表
     this.selectedFiles.clear();
     //图形数据改变的回调
     notifyDataSetChanged();
    }

    
    public int getCount(){
      return this.files != null ? this.files.size() : 0;
    }

    public Object getItem(int paramInt){
      return Integer.valueOf(paramInt);
    }
    
    public long getItemId(int paramInt){
      return paramInt;
    }
    
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		EditableItemView localEditableItemView = (EditableItemView) (paramView == null ? new EditableItemView(
				this.activity) : paramView);
		File localFile = (File) this.files.get(paramInt);
		localEditableItemView.downloadIcon.setVisibility(View.GONE);
		// Row 0 is the go-back row and is never checkable.
		if (paramInt == 0) {
			localEditableItemView.setDetailVisible(false);
			localEditableItemView.setEditMode(Boolean.valueOf(false));
			localEditableItemView.setChecked(false);
			localEditableItemView.icon.setImageResource(R.drawable.bt_back);
			localEditableItemView.nameText.setText(R.string.goback);
			localEditableItemView.statusIcon.setVisibility(View.GONE);
		} else {
			int i = 0;
			localEditableItemView.nameText.setText(localFile.getName());
			localEditableItemView.setDetailVisible(true);
			if (localFile.isDirectory())
				i = R.drawable.dir_small;
			else {
				String str2 = "";
				String str1 = localFile.getName();
				// Uses the lower-case extension after icon_ as the drawable name, so "a.PNG" looks
				// up "icon_png", as FinishedAdapter does.
				int j = str1.lastIndexOf(".");
				if (j >= 0)
					str2 = str1.substring(1 + str1.lastIndexOf("."));
				Resources resources = this.activity.getResources();
				String str = str2.toLowerCase(Locale.getDefault());
				i = resources.getIdentifier("icon_" + str, "drawable", this.activity.getPackageName());
			}
			if (i != 0)
				localEditableItemView.icon.setImageResource(i);
			else
				localEditableItemView.icon.setImageResource(R.drawable.default_icon_small);
			// Directories cannot be checked. Files enter edit mode, and their check state comes
			// from selectedFiles.
			if (localFile.isDirectory()) {
				localEditableItemView.setEditMode(Boolean.valueOf(false));
				localEditableItemView.setChecked(false);
				// A directory whose listing fails shows as 0 files.
				if (localFile.listFiles() != null) {
					localEditableItemView.sizeText.setText(""
							+ localFile.listFiles().length + "个文件");
				} else {
					localEditableItemView.sizeText.setText("0个文件");
				}
				localEditableItemView.dateText.setText("");
				localEditableItemView.statusIcon.setVisibility(View.GONE);
			} else {
				localEditableItemView.setEditMode(Boolean.valueOf(true));
				localEditableItemView.setChecked(this.selectedFiles
						.contains(localFile));
				// sizeText receives the modified time and dateText the size. Note the hyphens in
				// the time part of the pattern.
				String time = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",
						Locale.getDefault()).format(new Date(localFile
						.lastModified()));
				localEditableItemView.sizeText.setText(time);
				localEditableItemView.dateText
						.setText(FsFileListAct.formatFileSize(Long.valueOf(localFile.length())));
				localEditableItemView.statusIcon.setVisibility(View.VISIBLE);
			}
		}
		// The tag is the File, including the current directory on row 0.
		localEditableItemView.setTag(localFile);
		localEditableItemView.setOnClickListener(this.itemClickListener);
		return localEditableItemView;
	}
}
