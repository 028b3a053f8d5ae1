package com.nornezo.wasudisk.act;

import android.widget.TextView;

import com.netdisk.api.model.TvTaskInfo;

final class TvHistoryViewHolder {
	TvTaskInfo item;
	TextView nameView = null;
	TextView infoView = null;
	TextView extraView = null;
}
