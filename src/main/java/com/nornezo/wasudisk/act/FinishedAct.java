package com.nornezo.wasudisk.act;

import android.widget.ListView;

import com.nornezo.wasudisk.R;
import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.cloud.response.IdMessage;

public class FinishedAct extends BaseAct  {

	/**
	 * Static so other code can reach the adapter of the current instance; setupContent replaces it
	 * each time.
	 */
	public static FinishedAdapter finishedAdapter;
	private ListView finishedList;
	
	
	@Override
	protected final void initViews() {
		this.setContentView(R.layout.finished_act);
	}
	
	@Override
	protected final void loadData() {
		finishedList = (ListView) findViewById(R.id.listView1);
	}
	
	@Override
	protected final void bindListeners() {
		
	}
	
	@Override
	protected final void setupContent() {
		finishedAdapter = new FinishedAdapter(this);
		finishedList.setAdapter(finishedAdapter);
	}
	
	@Override
	protected final BaseAct obtainActInstance() {
		return this;
	}
	
	@Override
	public final void onResponse(Property property, Command command) {
		super.onResponse(property, command);
		 
	}
	
	@Override
	public final void onError(IdMessage msg, Command command) {
		super.onError(msg, command);
		if(command==Command.uploadLog){
		}
	}

	@Override
	protected void onResume() {
		// The event is recorded before super.onResume. The list is reloaded on every resume and
		// assumes setupContent has already created the adapter.
		this.recordEvent("ean_tras_complete_panel", "");
		super.onResume();
		finishedAdapter.reload();
	}
	
}
