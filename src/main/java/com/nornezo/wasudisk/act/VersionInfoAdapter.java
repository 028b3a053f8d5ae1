/*
 * Feeds a one-row list that shows the app's version name, read from the package manager each time
 * the row is drawn.
 */
package com.nornezo.wasudisk.act;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornezo.wasudisk.R;

final class VersionInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private SettingAct activity;

	public VersionInfoAdapter(final SettingAct activity) {
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Exactly one row, so getView is only ever asked for position 0.
		return 1;
	}

	@Override
	public Object getItem(final int position) {
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		View itemView = convertView;
		if (itemView == null) {
			// A recycled view is reused; both texts are set again below, so nothing stale remains.
			itemView = inflater.inflate(R.layout.list_item, null);
		}

		final TextView titleText = (TextView) itemView.findViewById(R.id.textView1);
		final TextView infoText = (TextView) itemView.findViewById(R.id.textView2);

		titleText.setText(R.string.s_version);
		String version = null;
		try {
			// Looks up the app's own package; if that lookup fails, the catch shows the fixed text
			// "1.0.0" instead.
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException exception) {
			version = "1.0.0";
			exception.printStackTrace();
		}
		infoText.setText(version);

		itemView.setTag(Integer.valueOf(position));

		return itemView;

	}

}
