/*
 * Holds one byte range of a task's file, as stored in the block table.
 */
package com.nornezo.wasudisk.transfer;

import java.io.Serializable;

/**
 * 数据库块，文件被分割成大片，做断点续传
 */
public final class TransferBlock implements Serializable {
    public String id;
    public String taskId;
    public Integer size;
    public Long startPos;
    public Long endPos;
    public Boolean finished;
}
