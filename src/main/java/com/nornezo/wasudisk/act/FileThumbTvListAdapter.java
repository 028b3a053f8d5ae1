/*
 * Supplies ListView rows for one list of cloud entries. setData copies the response's entries into
 * a fresh EntryListResponse and asks the list to redraw. getCount and getView then read only from
 * that copy. Each row keeps a FileThumbViewHolder as its tag, so a recycled row is rebound without
 * new findViewById calls. Rows reach the screen only through setData. hideLoading and the inflater
 * both go through the context field, not through activity.
 */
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
    /**
     * Null until the first setData call. After that, each call replaces it with a new object
     * holding the latest response's entries.
     */
    private EntryListResponse fileList;
    private FileThumbAct context;
    private Collection selectedItems;
    private LayoutInflater inflater;// 布局管理器
    final FileThumbAct activity;

    public FileThumbTvListAdapter(FileThumbAct activity, FileThumbAct context){
    	super();
    	this.activity = activity;
        this.context = context;
        this.selectedItems = new HashSet();
        // Fetched once from context and reused for every row that getView has to create.
        this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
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
    public void setData(EntryListResponse response){
        this.context.hideLoading();
        this.fileList = new EntryListResponse();
        // A null response throws NullPointerException here, after the loading indicator has
        // already been hidden.
        this.fileList.setEntries(response.entries);
        notifyDataSetChanged();
    }

    public int getCount(){
        // Zero rows until setData has run, so getView is never reached with a null fileList.
        return this.fileList != null ? this.fileList.getEntries().size() : 0;
    }

    /**
     * Returns the position, not the entry.
     */
    public Object getItem(int position){
        return Integer.valueOf(position);
    }

    public long getItemId(int position){
        // The position doubles as the id, so an id names a row slot and not a particular entry
        // across setData calls.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // position must be below getCount(). The cast assumes every element of the entries list is
        // a FileEntry.
        FileEntry entry = (FileEntry)this.fileList.getEntries().get(position);
        FileThumbViewHolder holder;
        // A reused row already carries its FileThumbViewHolder tag. A new row is inflated and tagged
        // once.
        if (convertView != null)
        {
          holder = (FileThumbViewHolder)convertView.getTag();
        }
        else
        {
          // Inflated with a null parent, so the layout_ attributes on the XML root are not
          // resolved against the list.
          convertView=this.inflater.inflate(R.layout.filelist_eidtable_item, null);
          holder = new FileThumbViewHolder();
          holder.thumbView = (ImageView)convertView.findViewById(R.id.imageView1);
          holder.downloadIcon = (ImageView)convertView.findViewById(R.id.downImage);
          holder.nameView = (TextView)convertView.findViewById(R.id.textView1);
          holder.checkIcon = (ImageView)convertView.findViewById(R.id.imageView2);
          holder.sizeView = (TextView)convertView.findViewById(R.id.textView2);
          holder.dateView = (TextView)convertView.findViewById(R.id.textView3);
          holder.item = null;
          convertView.setTag(holder);
        }
        // Every field is reset on each bind because reused rows keep state from their previous
        // position.
        holder.item = entry;
        holder.nameView.setText(entry.name);
        // Listeners are cleared, so rows react to neither click nor long press.
        convertView.setOnClickListener(null);
        convertView.setOnLongClickListener(null);
        // Every entry gets the same default icon with the download marker and check icon hidden,
        // so no per-entry thumbnail or state is shown in this list.
        holder.downloadIcon.setVisibility(View.GONE);
        holder.thumbView.setImageResource(R.drawable.default_icon_small);
        holder.sizeView.setVisibility(View.VISIBLE);
        // sizeView shows the creation time, and dateView is hidden.
        holder.sizeView.setText(entry.createTime);
        holder.dateView.setVisibility(View.GONE);
        holder.checkIcon.setVisibility(View.GONE);
        convertView.setOnLongClickListener(null);
        convertView.setOnClickListener(null);
        return convertView;
    }
}
