/*
 * Waits one second off the UI thread, then posts message 0 to the splash activity's splashHandler.
 * An interrupt skips the post.
 */
package com.nornezo.wasudisk.act;

final class SplashOfflineThread extends Thread {
	SplashOfflineThread(SplashAct act) {
		this.activity = act;
	}

	final SplashAct activity;

	@Override
	public final void run() {
		try {
			Thread.sleep(1000L);
			activity.splashHandler.sendEmptyMessage(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
