/*
 * Handles taps on unbound rows of the account-binding list. It reads the row index from the view
 * tag, logs a panel event, opens the matching bind screen (0 mobile, 1 email, 2 cloud account) and
 * finishes the settings activity.
 */
package com.nornezo.wasudisk.act;

import android.content.Intent;
import android.view.View;

// 绑定按钮的单击事件监听器
final class BindItemClickListener implements View.OnClickListener {

	final AccountBindAdapter adapter;
	
	BindItemClickListener(final AccountBindAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View view) {
	
		// Unboxes the Integer tag that AccountBindAdapter.getView always sets on its rows.
		final int selectItem = (Integer) view.getTag();

		if (selectItem == 0) {

			SettingAct.recordEvent("ean_mobile_bind_panel", "");

			final Intent intent = new Intent(adapter.activity.getApplicationContext(), BindMobileAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			adapter.activity.startActivity(intent);
			// Finishing the activity takes the settings screen off the back stack behind the bind
			// screen.
			adapter.activity.finish();

		} else if (selectItem == 1) {

			SettingAct.recordEvent("ean_email_bind_panel", "");

			final Intent intent = new Intent(adapter.activity.getApplicationContext(), BindEmailAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			adapter.activity.startActivity(intent);
			adapter.activity.finish();

		} else if (selectItem == 2) {
			
			SettingAct.recordEvent("ean_wsuser_bind_panel", "");

			final Intent intent = new Intent(adapter.activity.getApplicationContext(), BindCloudAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			adapter.activity.startActivity(intent);
			adapter.activity.finish();
		}
		
	
	}

}
