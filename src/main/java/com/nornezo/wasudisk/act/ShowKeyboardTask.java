/*
 * A timer task that toggles the soft keyboard for the directory picker; it runs on the timer's
 * thread, not the UI thread.
 */
package com.nornezo.wasudisk.act;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

//显示键盘的任务
final class ShowKeyboardTask extends TimerTask {
	
	final SetDownloadDirAct act;
	
	ShowKeyboardTask(final SetDownloadDirAct act) {
		this.act = act;
	}
	
	@Override
	public final void run() {
		((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
