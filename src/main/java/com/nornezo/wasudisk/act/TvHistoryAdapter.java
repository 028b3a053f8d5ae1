/*
 * Lists sync tasks from the TV history request on WasuTVHistoryAct. loadTvTasks shows the loading
 * indicator and sends obtainTvTasks with this adapter as listener. onResponse and onError both
 * pass the result to the activity and hide the indicator. A tv_tasks reply replaces the stored
 * list and redraws; an error shows a network toast and asks the activity to check the network
 * state. Rows are bound through a TvHistoryViewHolder kept as the view's tag.
 */
package com.nornezo.wasudisk.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Property;
import com.cloud.api.callback.ResponseListener;
import com.cloud.response.DiskApi;
import com.cloud.response.IdMessage;
import com.cloud.response.SyncTaskListResponse;
import com.cloud.response.SyncTaskBean;
import com.nornezo.wasudisk.R;

final class TvHistoryAdapter extends BaseAdapter implements ResponseListener {
	private SyncTaskListResponse tvTasks;

	/**
	 * Set from the first constructor argument; the request callbacks and the inflater use the
	 * second one, historyAct.
	 */
	final WasuTVHistoryAct activity;

	private LayoutInflater inflater;

    private WasuTVHistoryAct historyAct;

	public TvHistoryAdapter(WasuTVHistoryAct parent,WasuTVHistoryAct act) {
		this.activity = parent;
		this.historyAct = act;
		this.inflater = ((LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public final void loadTvTasks() {
		this.historyAct.showLoading();
		DiskService req = new DiskApi();
		req.addListener(this);
		req.obtainTvTasks();
	}

	@Override
	public final void onResponse(Property property,Command command) {
		historyAct.onResponse(property, command);
		this.historyAct.hideLoading();
		// Replies to other commands hide the loading indicator but keep the current list.
		if (command == Command.tv_tasks) {
			this.tvTasks = ((SyncTaskListResponse) property);
			notifyDataSetChanged();
		}
	}

	@Override
	public final void onError(IdMessage message,Command command) {
		historyAct.onError(message, command);
		this.historyAct.hideLoading();
		String networkError = this.historyAct.getResources().getString(
				R.string.network_error);
		Toast.makeText(this.historyAct, networkError, Toast.LENGTH_SHORT).show();
		this.historyAct.checkNetworkState();
	}

	public final int getCount() {
		// A null response, a null list or an empty list all give zero rows, so no row is bound
		// before a tv_tasks reply arrives.
		return ((this.tvTasks != null) && (this.tvTasks.tasks != null) && (this.tvTasks.tasks
				.size() > 0)) ? this.tvTasks.tasks.size() : 0;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		SyncTaskBean item = (SyncTaskBean) this.tvTasks.tasks.get(position);
		TvHistoryViewHolder holder;
		// A recycled view already holds its holder in the tag, which avoids findViewById on every
		// bind.
		if (convertView != null) {
			holder = (TvHistoryViewHolder) convertView.getTag();
		} else {
			convertView = this.inflater.inflate(R.layout.tv_eidtable_item,
					null);
			holder = new TvHistoryViewHolder();
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.textView1));
			holder.infoView = ((TextView) convertView
					.findViewById(R.id.textView2));
			holder.extraView = ((TextView) convertView
					.findViewById(R.id.textView3));
			holder.item = null;
			convertView.setTag(holder);
		}
		// The holder's item is replaced on each bind, so it always matches the task this recycled
		// row now shows.
		holder.item = item;
		holder.nameView.setText(item.fileName);
		holder.infoView.setText(item.syncMsg);
		holder.extraView.setText(item.createTime);
		return convertView;
	}
}
