/*
 * Forwards every click, whatever the view, to finishWithMobile on the FindPwdAct given at
 * construction.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

/**
 * Click handler whose only action is finishWithMobile on the owning FindPwdAct.
 */
final class FindPwdCancelListener implements View.OnClickListener{
	//外部类实例
	final FindPwdAct activity;
	
	//构造方法
	FindPwdCancelListener(FindPwdAct act){
		activity=act;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finishWithMobile();
	}

}
