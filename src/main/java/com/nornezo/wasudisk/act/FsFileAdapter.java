/*
 * Lists a local directory for picking files. setPath reads the directory, puts the directory
 * itself at index 0 as a back row and clears the selection. getView draws the back row, folders
 * with their child counts, and files with a check state taken from selectedFiles. Every row
 * carries its File as the tag and shares itemClickListener. getSelectedFiles returns the same list
 * object the adapter keeps, not a copy.
 */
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
    
    public FsFileAdapter(FsFileListAct activity){
      this.itemClickListener = new FileBrowseClickListener(this);
      this.pickClickListener = new FilePickClickListener(this);
      this.activity = activity;
      this.selectedFiles = new ArrayList<File>();
    }
    
    //文件数组转文件Lists
    private static List<File> toList(File[] children){
      // listFiles returns null when the path is not a readable directory, which gives an empty
      // list here rather than an exception.
      List<File> list = new ArrayList<File>();
      if (children != null)
        for (int i = 0;i<children.length;i++)
          list.add(children[i]);
      return list;
    }
    
    //得到被选中的文件List
    public final ArrayList<File> getSelectedFiles()
    {
      return this.selectedFiles;
    }
    
    //设置当前路径并刷新文件列表
    public final void setPath(String path){
     File dir = new File(path);
     //文件Lists等于本地目录下文件列表
     this.files = toList(dir.listFiles());
     //首项为当前目录本身，作为返回项显示
     this.files.add(0, dir);
     //修改当前点击的路径TextTiew
     this.activity.currentPath.setText(path);
     //清空选中的文件列表
     this.selectedFiles.clear();
     //图形数据改变的回调
     notifyDataSetChanged();
    }

    
    public int getCount(){
      // Before the first setPath, files is null and the list shows nothing.
      return this.files != null ? this.files.size() : 0;
    }

    public Object getItem(int position){
      return Integer.valueOf(position);
    }
    
    public long getItemId(int position){
      return position;
    }
    
	public View getView(int position, View convertView, ViewGroup parent) {
		EditableItemView row = (EditableItemView) (convertView == null ? new EditableItemView(
				this.activity) : convertView);
		File file = (File) this.files.get(position);
		row.downloadIcon.setVisibility(View.GONE);
		// Position 0 holds the directory from setPath and is drawn as a back row that cannot be
		// checked.
		if (position == 0) {
			row.setDetailVisible(false);
			row.setEditMode(Boolean.valueOf(false));
			row.setChecked(false);
			row.icon.setImageResource(R.drawable.bt_back);
			row.nameText.setText(R.string.goback);
			row.statusIcon.setVisibility(View.GONE);
		} else {
			// i holds a drawable id; 0 means none was found, which is also what getIdentifier
			// returns for a missing name.
			int i = 0;
			row.nameText.setText(file.getName());
			row.setDetailVisible(true);
			if (file.isDirectory())
				i = R.drawable.dir_small;
			else {
				String ext = "";
				String name = file.getName();
				// Uses the lower-case extension after icon_ as the drawable name, so "a.PNG" looks
				// up "icon_png", as FinishedAdapter does.
				int j = name.lastIndexOf(".");
				// Unlike FinishedAdapter, a leading dot counts here, so ".nomedia" gives ext
				// "nomedia".
				if (j >= 0)
					ext = name.substring(1 + name.lastIndexOf("."));
				Resources resources = this.activity.getResources();
				String lowerExt = ext.toLowerCase(Locale.getDefault());
				i = resources.getIdentifier("icon_" + lowerExt, "drawable", this.activity.getPackageName());
			}
			if (i != 0)
				row.icon.setImageResource(i);
			else
				row.icon.setImageResource(R.drawable.default_icon_small);
			if (file.isDirectory()) {
				row.setEditMode(Boolean.valueOf(false));
				row.setChecked(false);
				// listFiles is null for an unreadable folder, shown as 0 files; otherwise the
				// count includes subfolders and hidden entries.
				if (file.listFiles() != null) {
					row.sizeText.setText(""
							+ file.listFiles().length + "个文件");
				} else {
					row.sizeText.setText("0个文件");
				}
				row.dateText.setText("");
				row.statusIcon.setVisibility(View.GONE);
			} else {
				// Only plain files can be checked; their checked state is recomputed from
				// selectedFiles on every draw, so recycled rows don't keep old checks.
				row.setEditMode(Boolean.valueOf(true));
				row.setChecked(this.selectedFiles
						.contains(file));
				String time = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",
						Locale.getDefault()).format(new Date(file
						.lastModified()));
				row.sizeText.setText(time);
				row.dateText
						.setText(FsFileListAct.formatFileSize(Long.valueOf(file.length())));
				row.statusIcon.setVisibility(View.VISIBLE);
			}
		}
		// Every row's tag is its File; the back row carries the current directory.
		row.setTag(file);
		row.setOnClickListener(this.itemClickListener);
		return row;
	}
}
