/*
 * Shows the settings screen's bind list when it is GONE and hides it otherwise; an INVISIBLE list
 * counts as shown, so a tap sets GONE.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

//绑定列表展开收起的事件监听器
final class ToggleBindListListener implements View.OnClickListener {
	
	final SettingAct activity;
	
	ToggleBindListListener(final SettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		
		if (activity.bindList.getVisibility() == View.GONE) {
			activity.bindList.setVisibility(View.VISIBLE);
		} else {
			activity.bindList.setVisibility(View.GONE);
		}

	}

}
