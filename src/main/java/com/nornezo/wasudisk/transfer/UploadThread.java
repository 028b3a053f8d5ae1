/*
 * Wraps one UploadService so that starting this thread runs UploadService.startUpload with that
 * service on the new thread.
 */
package com.nornezo.wasudisk.transfer;

final class UploadThread extends Thread
{
   final UploadService uploadService;
   
   UploadThread( UploadService service )
   {
      this.uploadService = service;
   }
   
   @Override
   public final void run()
   {
      // Runs startUpload off the thread that starts it.
      UploadService.startUpload( this.uploadService );
   }
}
