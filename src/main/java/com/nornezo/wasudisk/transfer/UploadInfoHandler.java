/*
 * Turns upload details from a message Bundle into a server upload request on this handler's
 * thread. The DiskApi call is tagged with path, directory id and task id, and its results go to
 * the owning UploadService. Every message first removes the head of BaseAct.pendingUploadFiles,
 * before the task is looked up. Only a task still present in TransferDbHelper then gets
 * requestUploadTask and a DelayedNotifyThread.
 */
package com.nornezo.wasudisk.transfer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cloud.api.callback.DiskService;
import com.cloud.response.DiskApi;
import com.nornezo.wasudisk.act.BaseAct;

import java.util.Date;

/**
 * Reads the bundle that SendInfoThread builds, so the keys here must match the ones it puts.
 */
final class UploadInfoHandler extends Handler
{
    final UploadService uploadService;
      
    UploadInfoHandler( UploadService service )
    {
       this.uploadService = service;
    }
    
    @Override
    public final void handleMessage( Message message )
    {
       Bundle data = message.getData();
       // A missing String key only gives null. fileName is the only one dereferenced, at
       // lastIndexOf, and only when the task exists.
       String dirId = (String) data.get( "dirId" );
       String fileName = (String) data.get( "fileName" );
       // These casts unbox, so a missing key throws NullPointerException.
       long fileLength = (Long) data.get( "fileLength" );
       long modifyDateLong = (Long) data.get( "modifyDateLong" );
       String hashString = (String) data.get( "hashString" );
       String crc32String = (String) data.get( "crc32String" );
       String uploadPath = (String) data.get( "uploadPath" );
       String taskId = (String) data.get( "taskId" );
       Date modifyDate = new Date( modifyDateLong );
       // For example "/sdcard/a.txt,12,7".
       String combinedString = uploadPath + "," + dirId + "," + taskId;
       DiskService diskApi = new DiskApi();
       diskApi.setTag( combinedString );
       diskApi.addListener( this.uploadService );
       // Each completion drops one entry from the front of the pending list; a null or empty list
       // is skipped.
       if(BaseAct.pendingUploadFiles != null)
       {	      
	       // The removal runs before the taskExists check, so a message for a task no longer in
	       // the database still removes one entry.
	       if(BaseAct.pendingUploadFiles.size() > 0)
	    		  BaseAct.pendingUploadFiles.remove(0);
       }
       // The service itself serves as the Context for the shared database helper.
       TransferDbHelper dbHelper = TransferDbHelper.getInstance( this.uploadService );
       // Only a task still in the transfer database is recorded and announced.
       if ( dbHelper.taskExists( taskId ) )
       {
          // Example: "photo.jpg" gives index 5 and the extension "jpg".
          int lastDotIndex = fileName.lastIndexOf( "." );
          String extInfo;
          // Because the test is > 0, a name with only a leading dot, such as ".nomedia", gets an
          // empty extension.
          if ( lastDotIndex > 0 )
          {
             extInfo = fileName.substring( lastDotIndex + 1 );
          } else
          {
             extInfo = "";
          }
          // A file "a.tar.gz" of 1024 bytes gives "@ext:gz@size:1024".
          String extInfoString = "@ext:" + extInfo + "@size:" + fileLength;
          diskApi.requestUploadTask( dirId, fileName, fileLength, modifyDate, hashString, crc32String, extInfoString );
          try 
       	    {
       	      // The delay runs on its own thread, so this handler's thread is not blocked.
       	      DelayedNotifyThread notifyThread = new DelayedNotifyThread(this);
       	      // Started only after requestUploadTask has been issued. If creating or starting the
       	      // thread throws, the request has still gone out and only the delayed notification is
       	      // skipped.
       	      notifyThread.start();
       	    } 
            catch (Exception e)
            {
               e.printStackTrace();
            }
       }
    }
 }
