/*
 * Runs on the handler's thread after UploadWifiToggleThread saves the config. It reads upInWifi
 * back, records an event for whether the flag is now on or off, and redraws the options so the
 * checkbox matches.
 */
package com.nornezo.wasudisk.act;

import android.os.Handler;
import android.os.Message;

import com.nornezo.wasudisk.database.ConfigData;

final class UploadWifiHandler extends Handler {
	UploadWifiHandler(SettingOptionsAdapter parent) {
		this.owner = parent;
	}

	final SettingOptionsAdapter owner;

	public final void handleMessage(Message msg) {
		ConfigData config = owner.config.loadConfig();
		if ("1".equals(config.upInWifi)) {
			SettingAct.recordEvent("ean_upload_wifi_ok", "");
		} else {
			SettingAct.recordEvent("ean_upload_wifi_cancel", "");
		}
		owner.notifyDataSetChanged();
	}

}
