/*
 * Shows the settings screen's contact list when it is GONE and hides it otherwise; an INVISIBLE
 * list counts as shown, so a tap sets GONE.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

//联系列表展开收起的事件监听器
final class ToggleContactListListener implements View.OnClickListener {
	
	final SettingAct activity;
	
	ToggleContactListListener(final SettingAct activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		
		if (activity.contactList.getVisibility() == View.GONE) {
			activity.contactList.setVisibility(View.VISIBLE);
		} else {
			activity.contactList.setVisibility(View.GONE);
		}

	}

}
