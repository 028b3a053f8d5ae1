/*
 * Reads a file's length, modification time and MD5 along with the given directory and task ids,
 * puts them in a Bundle under fixed string keys and sends that as one Message to the service's
 * infoHandler. Whatever reads the bundle must use the same keys.
 */
package com.nornezo.wasudisk.transfer;

import android.os.Bundle;
import android.os.Message;

import com.nornezo.wasudisk.callback.Md5Util;

import java.io.File;
import java.net.URLEncoder;

/**
 * Collects file details off the caller's thread, since the MD5 reads the whole file, then posts
 * them to infoHandler.
 */
final class SendInfoThread extends Thread
{
   final UploadService uploadService;
   
   private final File file; 
   
   private final String dirId;
   
   private final String taskId;
   
   SendInfoThread( UploadService service, String dirId, File file, String taskId)
   {
      this.uploadService = service;
      this.dirId = dirId;
      this.file = file;
      this.taskId = taskId;
   }
   
   @Override
   public final void run()
   {
      try
      {
         // Message.obtain takes a message from the shared pool, and sending hands it to the
         // handler.
         Message message = Message.obtain();
         Bundle bundle = new Bundle();
         bundle.putString( "dirId", this.dirId );
         bundle.putString( "fileName", URLEncoder.encode(this.file.getName()) );
         bundle.putLong( "fileLength", file.length() );
         bundle.putLong( "modifyDateLong", this.file.lastModified() );
         String md5 = Md5Util.computeMd5(file);
         bundle.putString( "hashString", md5 );
         String crc32 = "crc32";
         bundle.putString( "crc32String", crc32 );
         String filePath = this.file.getAbsolutePath();
         bundle.putString( "uploadPath", filePath );
         bundle.putString( "taskId", this.taskId );
         message.setData( bundle );
         this.uploadService.infoHandler.sendMessage( message );
      } catch ( Exception e )
      {
         e.printStackTrace();
      }
   }
}
