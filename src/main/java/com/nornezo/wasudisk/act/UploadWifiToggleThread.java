/*
 * Background worker that flips the Wi-Fi upload flag: "1" becomes "0", and any other value,
 * including null, becomes "1". It saves a new ConfigData with the new flag and the existing
 * zipLevel, then sends message 0 to the adapter's handler to redraw.
 */
package com.nornezo.wasudisk.act;

import android.os.Message;

import com.nornezo.wasudisk.database.ConfigData;
import com.nornezo.wasudisk.callback.Logger;

final class UploadWifiToggleThread extends Thread {
	UploadWifiToggleThread(SettingItemClickListener parent) {
		this.owner = parent;
	}

	final SettingItemClickListener owner;

	public final void run() {
		ConfigData config = owner.owner.config.loadConfig();
		Logger.info("updateconfig start", config.upInWifi);
		if ("1".equals(config.upInWifi)) {
			config.upInWifi = "0";
		} else {
			config.upInWifi = "1";
		}

		config = new ConfigData(config.upInWifi, config.zipLevel);
		Logger.info("updateconfig end", config.upInWifi);
		owner.owner.config.saveConfig(config);
		// The config is saved before the message is sent, so the handler's loadConfig reads the
		// new value.
		Message msg = owner.owner.handler.obtainMessage(0);
		owner.owner.handler.sendMessage(msg);
	}

}
