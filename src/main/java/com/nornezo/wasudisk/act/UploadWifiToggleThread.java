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
		ConfigData c2 = owner.owner.config.loadConfig();
		Logger.info("updateconfig start", c2.upInWifi);
		if ("1".equals(c2.upInWifi)) {
			c2.upInWifi = "0";
		} else {
			c2.upInWifi = "1";
		}

		c2 = new ConfigData(c2.upInWifi, c2.isZip);
		Logger.info("updateconfig end", c2.upInWifi);
		owner.owner.config.saveConfig(c2);
		Message msg = owner.owner.handler.obtainMessage(0);
		owner.owner.handler.sendMessage(msg);
	}

}
