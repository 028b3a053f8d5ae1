/*
 * On a tap, logs an event and asks the user to confirm switching accounts. Only the positive
 * button goes on, through ChangeAccountConfirmListener. Cancel, back or a touch outside just close
 * the dialog.
 */
package com.nornezo.wasudisk.act;

import android.app.AlertDialog;
import android.view.View;

import com.nornezo.wasudisk.R;

//切换账号的事件监听器
final class ChangeAccountClickListener implements View.OnClickListener {
	
	final SettingAct owner;
	
	ChangeAccountClickListener(final SettingAct owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View view) {

		SettingAct.recordEvent("ean_change_account", "");
		final AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setTitle("提示");
		builder.setMessage(R.string.s_change_account_msg).setCancelable(true).setPositiveButton("确定", new ChangeAccountConfirmListener(this)).setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();

	}

}
