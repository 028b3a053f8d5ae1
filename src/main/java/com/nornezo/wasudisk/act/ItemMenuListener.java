/*
 * Handles the choice in FinishedAdapter's item menu, using the task the adapter stored in
 * selectedTransfer. Choice 0 opens the local file, and choice 1 deletes the task's record through
 * TransferDbHelper. Whatever the choice, the list is then reloaded from the database and the
 * dialog is dismissed.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

import com.nornezo.wasudisk.transfer.TransferDbHelper;

import java.io.File;

// Item菜单监听器
final class ItemMenuListener implements DialogInterface.OnClickListener {
    final FinishedAdapter adapter;

    // Item菜单监听构造方法
    ItemMenuListener(FinishedAdapter adapter) {
        this.adapter = adapter;
    }

    // 监听到点击Item菜单中的某项时触发
    public final void onClick(DialogInterface paramDialogInterface, int paramInt){
        // Index 0 matches the first entry of the array built in showItemMenu.
        if (paramInt == 0){
            // 选择[打开文件]
            FinishedAct.recordEvent("ean_open_file", "");
            File localFile = new File(this.adapter.selectedTransfer.filePath);
            FinishedAdapter.openFile(this.adapter.activity, localFile);
        }
        else{
        	// 选择[清除该记录]
            if (paramInt == 1){
                //清除数据库中记录
                TransferDbHelper localTransferDbHelper = TransferDbHelper.getInstance(this.adapter.activity);
                final String taskId = this.adapter.selectedTransfer.taskId;
                localTransferDbHelper.deleteTask(taskId);
            }
        }
        // Reloads after either choice, so a deleted record disappears from the list at once.
        adapter.reload();
        paramDialogInterface.dismiss();
    }
}
