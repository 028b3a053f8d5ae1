/*
 * Carries out one long-press menu choice for one FileEntry. It maps the tapped position back to an
 * action by re-testing the same isWasu and parentId conditions the menu was built with. For
 * positions whose meaning differs between folders and files, it then tests the directory flag.
 * Viewer, rename, download and folder rescans go through owner, while TV upload and delete go
 * through activity. Root entries fall into the plain branch, where their single open item is
 * position 0.
 */
package com.nornezo.wasudisk.act;

import android.content.DialogInterface;

import com.cloud.response.FileEntry;
import com.app.util.AppConfig;
import com.nornezo.wasudisk.callback.DirectoryStack;

/**
 * Handles a choice from the long-press menu. paramInt is the position in the array built by
 * GridItemLongClickListener, so both classes must change together.
 */
final class GridItemMenuClickListener implements DialogInterface.OnClickListener {
    private final FileEntry item;// 文件实例
    final GridItemLongClickListener outer;// 外部类实例

    GridItemMenuClickListener(GridItemLongClickListener longClickListener,
    		FileEntry entry) {
        this.outer = longClickListener;
        this.item = entry;
    }

    /**
     * item.directory is unboxed in most branches, so an entry with a null directory flag throws at
     * any position that tests it.
     */
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    	// With TV support, position 0 is the s_tv_c entry and every other action sits one place
    	// later than in the plain menu.
    	if(AppConfig.isWasu && !this.item.parentId.equals("0")){
    		// Folders and files both go to uploadTvFile at position 0.
    		if (paramInt == 0)
        		this.outer.outer.activity.uploadTvFile(this.item);
    		else if (paramInt == 1)
    		{
    			// Opening a folder updates DirectoryStack and currentEntity before scanItemFiles.
    			// Keep these three steps together.
    			if(this.item.directory){
    				// Only this TV branch records the ean_dir event. The plain open path at
    				// position 0 further down does not.
    				FileThumbAct.recordEvent("ean_dir", "");
    				DirectoryStack.push(this.item);
                    FileThumbAct.currentEntity = this.item;
                    this.outer.outer.owner.fileAdapter.scanItemFiles(this.item);    				
    			}
    			else
    				this.outer.outer.owner.openFileViewer(this.item);
    		}
    		else if (paramInt == 2)
    		{
    			// Directories have no download entry, so one position means rename for a folder
    			// and download for a file. The later positions shift the same way.
    			if (this.item.directory)
    				this.outer.outer.owner.showRenameDialog(this.item);
    			else
    				this.outer.outer.owner.confirmDownload(this.item);
    		}
    		else if (paramInt == 3)
    		{
    			// For a folder, position 3 is delete, the last entry in its menu. For a file it is
    			// rename, with delete following at position 4.
    			if (this.item.directory)
    				this.outer.outer.activity.showDeleteDialog(this.item);
    			else
    				this.outer.outer.owner.showRenameDialog(this.item);
    		}
    		else if (paramInt == 4)
    			this.outer.outer.activity.showDeleteDialog(this.item);
    	}
    	else
    	{
    		if (paramInt == 0)
        	{
        		// Same ordered steps as the TV branch: push onto DirectoryStack, set
        		// currentEntity, then scanItemFiles, but with no event record.
        		if (this.item.directory)
                {
                	DirectoryStack.push(this.item);
                    FileThumbAct.currentEntity = this.item;
                    this.outer.outer.owner.fileAdapter.scanItemFiles(this.item);
                    
                }
                else
                {
                	this.outer.outer.owner.openFileViewer(this.item);
                }
        	}
        	else if (paramInt == 1)
        	{
        		// Example: a file at position 1 asks to confirm a download, while a folder at
        		// position 1 is renamed, because the folder menu has no download entry.
        		if (this.item.directory)
        			this.outer.outer.owner.showRenameDialog(this.item);
        		else
        			this.outer.outer.owner.confirmDownload(this.item);
        	}
        	else if (paramInt == 2)
        	{
        		// A folder's menu ends with delete here. A file has rename here and delete at
        		// position 3.
        		if (this.item.directory)
        			this.outer.outer.activity.showDeleteDialog(this.item);
        		else
        			this.outer.outer.owner.showRenameDialog(this.item);
        	}
        	else if (paramInt == 3)
        		this.outer.outer.activity.showDeleteDialog(this.item);
    	}
    	// The dialog is dismissed after every choice, including positions no branch matches.
    	paramDialogInterface.dismiss();
    }

}
