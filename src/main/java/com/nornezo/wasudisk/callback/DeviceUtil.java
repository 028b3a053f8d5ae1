/*
 * BaseAct.currentAct must be set before getDeviceId is called, since it supplies the
 * ContentResolver.
 */
package com.nornezo.wasudisk.callback;

import android.provider.Settings;

import com.nornezo.wasudisk.act.BaseAct;

public final class DeviceUtil {

	/**
	 * The device's ANDROID_ID, read through the activity BaseAct keeps as currentAct.
	 */
	public static String getDeviceId() {
		return Settings.Secure.getString(BaseAct.currentAct.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
