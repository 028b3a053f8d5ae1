package com.nornezo.wasudisk.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.cloud.api.callback.ResponseListener;
import com.cloud.response.EntryListResponse;
import com.cloud.response.FileEntry;
import com.cloud.response.IdMessage;
import com.nornezo.wasudisk.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * Adapter over an EntryListResponse. Each row shows a name and a creation time, and it has no
 * click handling.
 */
final class FileThumbTvListAdapter extends BaseAdapter implements ResponseListener {
    private EntryListResponse fileList;
    private FileThumbAct context;
    private Collection selectedItems;
    private LayoutInflater inflater;// 布局管理器
    final FileThumbAct activity;

    public FileThumbTvListAdapter(FileThumbAct activity, FileThumbAct paramFileThumbAct){
    	super();
    	this.activity = activity;
        this.context = paramFileThumbAct;
        this.selectedItems = new HashSet();
        this.inflater = ((LayoutInflater)paramFileThumbAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public void onResponse(Property property, Command command) {
    }

    public void onError(IdMessage idMessage, Command command){
        if (command == Command.uploadLog){
        }
    }

    /**
     * Each call replaces the list with a new response object rather than appending. It also hides
     * the loading indicator.
     */
    public void setData(EntryListResponse paramEntryListResponse){
        this.context.hideLoading();
        this.fileList = new EntryListResponse();
        this.fileList.setEntries(paramEntryListResponse.entries);
        notifyDataSetChanged();
    }

    public int getCount(){
        // Zero rows until setData has run, so getView is never reached with a null fileList.
        return this.fileList != null ? this.fileList.getEntries().size() : 0;
    }

    /**
     * Returns the position, not the entry.
     */
    public Object getItem(int paramInt){
        return Integer.valueOf(paramInt);
    }

    public long getItemId(int paramInt){
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        FileEntry localFileEntry = (FileEntry)this.fileList.getEntries().get(paramInt);
        FileThumbViewHolder localViewHolder2;
        // A reused row already carries its FileThumbViewHolder tag. A new row is inflated and tagged
        // once.
        if (paramView != null)
        {
          localViewHolder2 = (FileThumbViewHolder)paramView.getTag();
        }
        else
        {
          paramView=this.inflater.inflate(R.layout.filelist_eidtable_item, null);
          localViewHolder2 = new FileThumbViewHolder();
          localViewHolder2.thumbView = (ImageView)paramView.findViewById(R.id.imageView1);
          localViewHolder2.downloadIcon = (ImageView)paramView.findViewById(R.id.downImage);
          localViewHolder2.nameView = (TextView)paramView.findViewById(R.id.textView1);
          localViewHolder2.checkIcon = (ImageView)paramView.findViewById(R.id.imageView2);
          localViewHolder2.sizeView = (TextView)paramView.findViewById(R.id.textView2);
          localViewHolder2.dateView = (TextView)paramView.findViewById(R.id.textView3);
          localViewHolder2.item = null;
          paramView.setTag(localViewHolder2);
        }
        // Every field is reset on each bind because reused rows keep state from their previous
        // position.
        localViewHolder2.item = localFileEntry;
        localViewHolder2.nameView.setText(localFileEntry.name);
        // Listeners are cleared, so rows react to neither click nor long press.
        paramView.setOnClickListener(null);
        paramView.setOnLongClickListener(null);
        localViewHolder2.downloadIcon.setVisibility(View.GONE);
        localViewHolder2.thumbView.setImageResource(R.drawable.default_icon_small);
        localViewHolder2.sizeView.setVisibility(View.VISIBLE);
        // sizeView shows the creation time, and dateView is hidden.
        localViewHolder2.sizeView.setText(localFileEntry.createTime);
        localViewHolder2.dateView.setVisibility(View.GONE);
        localViewHolder2.checkIcon.setVisibility(View.GONE);
        paramView.setOnLongClickListener(null);
        paramView.setOnClickListener(null);
        return paramView;
    }
}
