/*
 * Delivers a loaded thumbnail to its row: the image view is found in the file list by a tag equal
 * to the image path, gets the bitmap, and the bitmap is cached under that path.
 */
package com.nornezo.wasudisk.act;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nornezo.wasudisk.callback.BitmapCallback;

import java.lang.ref.SoftReference;

final class ThumbImageLoadCallback implements BitmapCallback
{
	final FileListAct activity;
	private final String imagePath;
	
	ThumbImageLoadCallback(FileListAct activity, String imagePath)
	{
		this.activity = activity;
		this.imagePath = imagePath;
	}

	@Override
	public final void onBitmapLoaded(Bitmap data)
	{
		// If no view carries this tag, nothing is set or cached.
		ImageView imageView = (ImageView)this.activity.fileListView.findViewWithTag(this.imagePath);
		
		if (imageView != null)
		{
			if (data != null)
			{
				imageView.setImageBitmap(data);
				// Clearing the tag stops a later lookup for this path from matching this view
				// again.
				imageView.setTag("");
				
				if (FileListAct.bitmapCache != null)
				{
					// The SoftReference lets the garbage collector reclaim the bitmap when memory
					// runs low.
					FileListAct.bitmapCache.put(this.imagePath, new SoftReference<Bitmap>(data));
				}
			}
		}
	}
}
