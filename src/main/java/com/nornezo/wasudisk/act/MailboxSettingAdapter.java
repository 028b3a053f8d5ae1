/*
 * Supplies a one-row list for the settings screen, and that row is labelled with the mailbox text.
 * It inflates list_item_4 only when no recycled view is passed in.
 */
package com.nornezo.wasudisk.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornezo.wasudisk.R;

final class MailboxSettingAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;

    public MailboxSettingAdapter(SettingAct act) {
        this.inflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount() {
        // Always one row, so getView only ever receives position 0.
        return 1;
    }

    public final Object getItem(int position) {
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_4, null);
        }

        ((TextView) convertView.findViewById(R.id.textView1))
                .setText("邮箱");
        // The position is kept as an Integer tag, the same kind of tag SettingItemClickListener
        // reads to choose an action for the options list.
        convertView.setTag(Integer.valueOf(position));

        return convertView;
    }
}
