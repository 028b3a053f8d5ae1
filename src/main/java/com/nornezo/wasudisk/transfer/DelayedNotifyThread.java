package com.nornezo.wasudisk.transfer;

/**
 * Waits two seconds, then sends message 0 to UploadService.progressHandler; an interrupt during
 * the wait skips the message.
 */
final class DelayedNotifyThread extends Thread
{
   final UploadHandler2 handler;
   
   DelayedNotifyThread( UploadHandler2 handler )
   {
      this.handler = handler;
   }
   
   @Override
   public final void run()
   {
      try
      {
         sleep( 2000L );
         UploadService.progressHandler.sendEmptyMessage( 0 );
      } catch ( InterruptedException exception )
      {
         exception.printStackTrace();
      }
   }
}
