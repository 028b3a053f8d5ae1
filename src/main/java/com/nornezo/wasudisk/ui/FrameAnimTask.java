/*
 * Grows a frame step by step on a background thread and posts each new frame to the view as a
 * FrameUpdateRunnable, pausing 10 ms between posts. setBounds must supply the starting frame
 * before the task runs, because the edge fields otherwise start at zero.
 */
package com.nornezo.wasudisk.ui;

import android.os.AsyncTask;

/**
 * Restore animation after a zoom-out: grows the view's frame about its centre, a few pixels per
 * step, until its width reaches boundWidth. Each step is posted to the view as a
 * FrameUpdateRunnable.
 */
final class FrameAnimTask extends AsyncTask<Void, Void, Void>
{
   final DragImageView view;

   private final int boundWidth;
   private int width;
   private int height;
   private int left;
   private int top;
   private int right;
   private int bottom;

   FrameAnimTask( DragImageView view, int boundWidth, int width, int height )
   {
      this.view = view;
      this.boundWidth = boundWidth;
      this.width = width;
      this.height = height;
   }

   final void setBounds( int left, int top, int right, int bottom )
   {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   @Override
   protected final Void doInBackground( Void... params )
   {
      // Horizontal step per side; the vertical step keeps the width:height ratio.
      int stepH = 5;
      while ( width < boundWidth )
      {
         // With width 100 and height 50, the vertical step is 5*50/100 = 2 by integer division, so
         // each pass adds 10 to the width and 4 to the height. The width can end up to 9 past
         // boundWidth.
         int stepV = stepH * height / width;
         left -= stepH;
         right += stepH;
         top -= stepV;
         bottom += stepV;
         width += 2 * stepH;
         height += 2 * stepV;
         // Each post gets a new array because the runnable runs later on the UI thread while this
         // loop keeps changing the fields.
         view.post( new FrameUpdateRunnable( this, new Integer[] { left, top, right, bottom } ) );
         try
         {
            Thread.sleep( 10 );
         }
         catch ( InterruptedException e )
         {
            e.printStackTrace();
         }
      }
      return null;
   }
}
