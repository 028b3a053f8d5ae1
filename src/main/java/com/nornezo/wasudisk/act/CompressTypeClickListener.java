/*
 * Saves a tapped compression row as the new zipLevel, keeping the current upInWifi value, then has
 * the adapter redraw so the mark moves.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

import com.nornezo.wasudisk.database.ConfigData;

final class CompressTypeClickListener implements View.OnClickListener
{
	final CompressTypeAdapter adapter;
	
	CompressTypeClickListener(CompressTypeAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view)
	{
		CompressAct.recordEvent("ean_set_zip_type", "");
		
		// The tag set in getView is the row index; tapping row 1 stores the string "1".
		int position = (Integer)view.getTag();
		ConfigData data = this.adapter.settings.loadConfig();
		data = new ConfigData(data.upInWifi, String.valueOf(position));
		this.adapter.settings.saveConfig(data);
		this.adapter.notifyDataSetChanged();
	}
}
