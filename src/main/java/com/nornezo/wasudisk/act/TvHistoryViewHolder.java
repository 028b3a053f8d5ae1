/*
 * Caches the three text views of a history row and the task that row currently shows.
 */
package com.nornezo.wasudisk.act;

import android.widget.TextView;

import com.cloud.response.SyncTaskBean;

final class TvHistoryViewHolder {
	SyncTaskBean item;
	TextView nameView = null;
	TextView infoView = null;
	TextView extraView = null;
}
