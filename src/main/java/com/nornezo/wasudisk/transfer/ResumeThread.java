package com.nornezo.wasudisk.transfer;

final class ResumeThread extends Thread
{
   final UploadService uploadService;
   
   ResumeThread( UploadService service )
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
