/*
 * Plain serializable record of one sync task's file, owner and status. Every field is public and
 * boxed, so any of them may be null.
 */
package com.cloud.response;

import java.io.Serializable;

// a TV sync task of SyncTaskListResponse
public final class SyncTaskBean implements Serializable
{
  public String id;
  public String userId;
  public String taskNo;
  public String fileId;
  public Long fileSize;
  public String fileName;
  public String filePath;
  public String fileFullPath;
  public Integer syncStatus;
  public String syncMsg;
  public String createTime;
  public String lastModified;
}
