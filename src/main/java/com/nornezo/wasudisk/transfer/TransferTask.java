/*
 * Carries one row of the task table, plus its block list, for TransferDbHelper.
 */
package com.nornezo.wasudisk.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库任务
 */
public final class TransferTask implements Serializable, Cloneable {
	public String taskId;
	public String taskNo;
	public String transferUrl;
	public String filePath;
	public int		curBlock;
	public Boolean isDown;
	public Boolean hasError;
	public Boolean isPause;
	public String modify;
	public String createTime;
	public Boolean isFinished;
	public String parentId;
	public List blocks;

	/**
	 * blocks starts as an empty list, so insertTask can iterate it for tasks made without blocks.
	 */
	public TransferTask() {
		blocks = new ArrayList();
	}
}
