/*
 * Supplies the three option rows of the settings screen and holds the objects its helpers share.
 * Each row carries its position as tag plus the shared SettingItemClickListener. For row 2, that
 * listener's worker thread flips the Wi-Fi upload flag through config, then posts to handler.
 * handler is an UploadWifiHandler, which redraws this adapter so the checkbox on row 2 matches the
 * stored value.
 */
package com.nornezo.wasudisk.act;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.database.ConfigData;
import com.nornezo.wasudisk.database.ConfigDatabase;

final class SettingOptionsAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * A Handler built without a looper is bound to the thread that creates the adapter, so its
	 * messages run there; this lets the worker thread's message safely call notifyDataSetChanged.
	 */
	final Handler handler = new UploadWifiHandler(this);
	SettingAct activity;
	View.OnClickListener itemClickListener = new SettingItemClickListener(this);

	ConfigDatabase config;

	public SettingOptionsAdapter(SettingAct act) {
		this.inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		config = ConfigDatabase.getInstance(null);
		activity=act;
	}

	public final int getCount() {
		return 3;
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
			convertView = this.inflater.inflate(R.layout.list_item_2, null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.textView1);
		ImageView rightImg = (ImageView) convertView
				.findViewById(R.id.rightImage);
		// Every row starts with the arrow image visible, because a recycled view can still carry
		// the checkbox or hidden state from row 2.
		rightImg.setImageResource(R.drawable.bt_allow);
		rightImg.setVisibility(View.VISIBLE);

		if (position == 0) {
			textView.setText(R.string.s_iszip);
		} else if (position == 1) {
			textView.setText(R.string.s_fs);
		} else if (position == 2) {
			textView.setText(R.string.s_uploadInWIFI);
			ConfigData configData = config.loadConfig();
			rightImg.setImageResource(R.drawable.checkbox);
			// The checkbox shows only when the stored upInWifi is exactly "1"; a missing config or
			// any other value hides it.
			if (configData == null || !"1".equals(configData.upInWifi)) {
				rightImg.setVisibility(View.GONE);
			}
		}

		convertView.setTag(Integer.valueOf(position));
		convertView.setOnClickListener(this.itemClickListener);

		return convertView;

	}

}
