/*
 * Shows the settings screen's set list when it is GONE and hides it otherwise; an INVISIBLE list
 * counts as shown, so a tap sets GONE.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

//设置列表展开收起的事件监听器
final class ToggleSetListListener implements View.OnClickListener {
	
	final SettingAct activity;
	
	ToggleSetListListener(final SettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		
		if (activity.setList.getVisibility() == View.GONE) {
			activity.setList.setVisibility(View.VISIBLE);
		} else {
			activity.setList.setVisibility(View.GONE);
		}

	}

}
