/*
 * Carries out a confirmed account switch: clears the stored account, sends a "kill" broadcast,
 * then opens the login screen.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;
import android.content.Intent;

import com.nornezo.wasudisk.database.AccountDatabase;

//切换账号确认操作的事件监听器
final class ChangeAccountConfirmListener implements DialogInterface.OnClickListener {
	
	final ChangeAccountClickListener owner;
	
	ChangeAccountConfirmListener(final ChangeAccountClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		
		// owner.owner is the settings activity held by the click listener that built this dialog.
		AccountDatabase.getInstance(owner.owner).clearAccount();
		final Intent killIntent = new Intent("kill");
		killIntent.putExtra("finisheAll", false);
		owner.owner.sendBroadcast(killIntent);
		final Intent intent = new Intent(owner.owner, LoginAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		owner.owner.startActivity(intent);
	
	}

}
