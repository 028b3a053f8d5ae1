/*
 * TV history screen: a back button and a fast-scroll ListView filled by TvHistoryAdapter.
 * BaseAct's hooks split the setup: initViews sets the title-less layout, loadData finds the two
 * views, bindListeners gives the back button its listener, and setupContent attaches the adapter
 * and calls loadTvTasks. Replies and errors go to BaseAct's handling unchanged.
 */
package com.nornezo.wasudisk.act;

import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.cloud.response.IdMessage;
import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.nornezo.wasudisk.R;

public class WasuTVHistoryAct extends BaseAct {

	private TvHistoryAdapter historyAdapter;

	// controls-------------------------------------------//
	private Button backButton;
	private ListView historyList;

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

	}

	@Override
	protected final void initViews() {

		// Must come before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tv_history_act);

	}

	@Override
	protected final void loadData() {

		// loading control----------------------------------//
		backButton = (Button) findViewById(R.id.btn_back);
		historyList = (ListView) findViewById(R.id.file_list);

	}

	@Override
	protected final void bindListeners() {

		backButton.setOnClickListener(new HistoryBackClickListener(this));

	}

	@Override
	protected final void setupContent() {

		// current info----------------------------------------//
		historyAdapter = new TvHistoryAdapter(this, this);
		historyList.setAdapter(historyAdapter);
		historyList.setFastScrollEnabled(true);
		// Loading starts only after the adapter is attached to the list, so the list shows the
		// tasks it loads.
		historyAdapter.loadTvTasks();

	}

}
