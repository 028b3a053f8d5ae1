/*
 * Builds the two read-only account rows of the settings screen: the login name, and used versus
 * total disk capacity. loadDiskInfo sends an asynchronous obtainDiskInfo request with this adapter
 * as listener. onResponse passes every reply to SettingAct, keeps a successful DiskResponse and
 * redraws, so the capacity row is blank until that reply arrives. Errors are passed on as well,
 * and a network-error toast is shown for every command except uploadLog.
 */
package com.nornezo.wasudisk.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Property;
import com.cloud.api.callback.ResponseListener;
import com.cloud.response.DiskApi;
import com.cloud.response.DiskResponse;
import com.cloud.response.IdMessage;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.database.AccountDatabase;

final class SettingInfoAdapter extends BaseAdapter implements ResponseListener {
    /**
     * Both heights are taken from the bound view in getView; a freshly inflated view that has not
     * been laid out yet reports 0.
     */
    public int capacityItemHeight;
    private DiskResponse diskInfo;
    private SettingAct activity;
    private LayoutInflater inflater = null;
    public int loginItemHeight;

    public SettingInfoAdapter(SettingAct act) {
        activity = act;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void loadDiskInfo() {
        DiskService req = new DiskApi();
        req.addListener(this);
        req.obtainDiskInfo();
    }

    @Override
    public final void onResponse(Property response, Command command) {
        activity.onResponse(response, command);
        // A failed reply shows its own message and leaves diskInfo unchanged, so an earlier
        // capacity value stays on screen.
        if (response.isFailed()) {
            Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            // Only the disk-info command updates this adapter; other successful commands go only
            // to the activity above.
            if (command == Command.obtainDiskInfo) {
                this.diskInfo = (DiskResponse) response;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onError(IdMessage message, final Command command) {
        // Errors for uploadLog are ignored completely: they are not passed to the activity and no
        // toast is shown.
        if (command != Command.uploadLog) {
            activity.onError(message, command);
            String networkError = activity.getResources().getString(
                    R.string.network_error);
            Toast.makeText(activity, networkError, Toast.LENGTH_SHORT).show();
        }
    }

    public final int getCount() {
        return 2;
    }

    public final Object getItem(int position) {
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item, null);
        }
        TextView leftText = (TextView) convertView.findViewById(R.id.textView1);
        TextView rightText = (TextView) convertView
                .findViewById(R.id.textView2);
        leftText.setTextColor(activity.getResources().getColor(R.color.log_gray));
        rightText.setTextColor(activity.getResources().getColor(R.color.log_gray));
        if (position == 0) {
            leftText.setText(R.string.s_loginname);
            // The login name is read from the account database on every bind and shortened with
            // SettingAct.ellipsize.
            rightText.setText(SettingAct.ellipsize(AccountDatabase
                    .getInstance(this.activity).loadAccount().userName));
            loginItemHeight = convertView.getHeight();

        }else if(position == 1) {
            leftText.setText(R.string.s_usedcapcity);
            rightText.setText("");
            // Shown as used/total, each part formatted by SettingAct.formatSizeFull, once a disk
            // reply has been stored.
            if (this.diskInfo != null) {
                rightText.setText(SettingAct.formatSizeFull(this.diskInfo
                        .getUsedCapacity())
                        + "/"
                        + SettingAct.formatSizeFull(this.diskInfo
                                .getCapacity()));
            }
            capacityItemHeight = convertView.getHeight();
        }
        convertView.setTag(Integer.valueOf(position));

        return convertView;
    }
}
