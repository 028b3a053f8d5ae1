/*
 * Returns "android" followed by the OS release string, so release "9" gives "android9".
 */
package com.nornezo.wasudisk.callback;

public final class SystemInfo {

	public static String getSystemVersion() {

		String version = "android";

		// version
		version += android.os.Build.VERSION.RELEASE;

		return version;
	}
}
