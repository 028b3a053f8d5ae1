/*
 * Row click listener for the finished-transfers list that hands the tapped row's TransferTask to
 * FinishedAdapter.showItemMenu.
 */
package com.nornezo.wasudisk.act;

import android.view.View;

import com.nornezo.wasudisk.transfer.TransferTask;

final class FinishedItemClickListener implements View.OnClickListener {
    final FinishedAdapter adapter;// 适配器实例

    FinishedItemClickListener(FinishedAdapter paramFinishedAdapter){
        this.adapter = paramFinishedAdapter;
    }

    /**
     * The tag is the TransferTask set in FinishedAdapter.getView.
     */
    public final void onClick(View paramView){
	    // A tag of any other type fails this cast. A null tag reaches showItemMenu as null.
	    TransferTask localTransferTask = (TransferTask)paramView.getTag();
    	this.adapter.showItemMenu(localTransferTask);
    }
}
