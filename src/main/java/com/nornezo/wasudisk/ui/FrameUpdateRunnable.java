/*
 * Applies one frame array, read as left, top, right, bottom, to the owner task's view through
 * setFrame; the array needs four non-null entries.
 */
package com.nornezo.wasudisk.ui;

final class FrameUpdateRunnable implements Runnable
{
   final FrameAnimTask owner;
   
   private final Integer[] frame;
   
   FrameUpdateRunnable( FrameAnimTask owner, Integer[] frame )
   {
      this.owner = owner;
      this.frame = frame;
   }
   
   @Override
   public final void run()
   {
      owner.view.setFrame( frame[0], frame[1], frame[2], frame[3] );
   }
}
