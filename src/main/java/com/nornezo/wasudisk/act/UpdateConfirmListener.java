package com.nornezo.wasudisk.act;

import android.content.Context;
import android.content.DialogInterface;

import com.cloud.response.VersionResponse;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	private final Context context;
	final SplashAct activity;
	private final VersionResponse updateInfo;

	UpdateConfirmListener(SplashAct activity2, Context context,
			VersionResponse versionInfo) {
		this.activity = activity2;
		this.context = context;
		this.updateInfo = versionInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SplashAct splashAct = this.activity;
		Context ctx = this.context;
		ApkDownloadTask task = new ApkDownloadTask(splashAct);
		task.execute(new String[] { this.updateInfo.getUpdateUrl() });
	}

}
