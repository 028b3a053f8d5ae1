/*
 * Shows a list backed by a CompressTypeAdapter that setupContent builds from this screen;
 * setupContent needs loadData to have found the list view first. The screen sends no requests of
 * its own, passes every response and error only to the base class, and binds no listeners.
 */
package com.nornezo.wasudisk.act;

import android.view.Window;
import android.widget.ListView;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.cloud.response.IdMessage;
import com.nornezo.wasudisk.R;

public class CompressAct extends BaseAct {

	private ListView listView;
	
	private CompressTypeAdapter adapter;
	
	@Override
	protected final BaseAct obtainActInstance() {
		return this;
	}

	@Override
	public final void onResponse(Property property, Command command) {
		super.onResponse(property, command);
	}

	@Override
	public final void onError(IdMessage idMessage, Command command) {
		super.onError(idMessage, command);
		if (command == Command.uploadLog) {
			return;
		}
	}

	@Override
	protected final void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.compress_act);
	}

	@Override
	protected final void loadData() {
		listView = (ListView) this.findViewById(R.id.compress_list);
	}

	@Override
	protected final void setupContent() {
		adapter = new CompressTypeAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected final void bindListeners() {

	}
}
