package com.nornezo.wasudisk.transfer;

/**
 * Waits two seconds, then sends message 0 to UploadService.pendingUploadHandler; an interrupt during
 * the wait skips the message.
 */
final class DelayedNotifyThread extends Thread
{
   final UploadInfoHandler handler;
   
   DelayedNotifyThread( UploadInfoHandler handler )
   {
      this.handler = handler;
   }
   
   @Override
   public final void run()
   {
      try
      {
         sleep( 2000L );
         UploadService.pendingUploadHandler.sendEmptyMessage( 0 );
      } catch ( InterruptedException exception )
      {
         exception.printStackTrace();
      }
   }
}
