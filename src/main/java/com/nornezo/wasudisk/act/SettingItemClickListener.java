/*
 * Click handler for the settings option rows. It reads the Integer position tag set by
 * SettingOptionsAdapter and chooses an action: row 0 opens CompressAct, row 1 opens
 * LocalStorageAct, and row 2 starts UploadWifiToggleThread to flip the Wi-Fi upload setting off
 * the UI thread. Both screen-opening branches first call SettingAct.recordEvent.
 */
package com.nornezo.wasudisk.act;

import android.content.Intent;
import android.view.View;

final class SettingItemClickListener implements View.OnClickListener {
	SettingItemClickListener(SettingOptionsAdapter parent) {
		this.owner = parent;
	}

	final SettingOptionsAdapter owner;

	@Override
	public final void onClick(View v) {
		int position = ((Integer) v.getTag()).intValue();

		if (position == 0) {
			SettingAct.recordEvent("ean_set_zip_type_panel", "");
			Intent intent = new Intent(owner.activity.getApplicationContext(),
					CompressAct.class);
			// CLEAR_TOP brings an existing CompressAct to the front and closes anything above it,
			// instead of stacking a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			owner.activity.startActivity(intent);
		} else if (position == 1) {
			SettingAct.recordEvent("ean_change_download_path_panel", "");
			Intent intent = new Intent(owner.activity.getApplicationContext(),
					LocalStorageAct.class);
			owner.activity.startActivity(intent);
		} else if (position == 2) {
			new UploadWifiToggleThread(this).start();
		}
	}

}
