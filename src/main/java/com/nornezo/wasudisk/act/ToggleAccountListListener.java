/*
 * Shows the settings screen's account list when it is GONE and hides it otherwise; an INVISIBLE
 * list counts as shown, so a tap sets GONE.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

//账号列表展开收起的事件监听器
final class ToggleAccountListListener implements View.OnClickListener {
	
	final SettingAct activity;
	
	ToggleAccountListListener(final SettingAct activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {

		if (activity.accountList.getVisibility() == View.GONE) {
			activity.accountList.setVisibility(View.VISIBLE);
		} else {
			activity.accountList.setVisibility(View.GONE);
		}

	}

}
