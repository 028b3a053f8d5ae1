/*
 * Shows the settings screen's about list when it is GONE and hides it otherwise; an INVISIBLE list
 * counts as shown, so a tap sets GONE.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

//关于列表展开收起的事件监听器
final class ToggleAboutListListener implements View.OnClickListener {
	
    final SettingAct activity;
	
	ToggleAboutListListener(final SettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {

		if (activity.aboutList.getVisibility() == View.GONE) {
			activity.aboutList.setVisibility(View.VISIBLE);
		} else {
			activity.aboutList.setVisibility(View.GONE);
		}

	}

}
