/*
 * Confirm-button handler of the update dialog that starts an ApkDownloadTask with the update URL
 * from the stored VersionResponse. From there the task handles the progress dialog, the download,
 * and either the install or the fallback navigation.
 */
package com.nornezo.wasudisk.act;

import android.content.Context;
import android.content.DialogInterface;

import com.cloud.response.VersionResponse;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	private final Context context;
	final SplashAct activity;
	private final VersionResponse updateInfo;

	UpdateConfirmListener(SplashAct activity, Context context,
			VersionResponse versionInfo) {
		this.activity = activity;
		this.context = context;
		this.updateInfo = versionInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ApkDownloadTask task = new ApkDownloadTask(this.activity);
		// A new task is created on every click, because an AsyncTask instance can be executed only
		// once.
		task.execute(new String[] { this.updateInfo.getUpdateUrl() });
	}

}
