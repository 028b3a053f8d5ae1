/*
 * Decodes image bytes loaded for the viewer and shows them in the ImageView passed as obj. Null
 * data leaves the view unchanged.
 */
package com.nornezo.wasudisk.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nornezo.wasudisk.callback.LoadCallback;

final class ViewerBitmapCallback implements LoadCallback {
    final FileListViewerAct viewer;
    
    ViewerBitmapCallback(FileListViewerAct fileListViewerAct) {
        super();
        viewer = fileListViewerAct;
    }

    @Override
    public final void onLoaded(byte data[], Object obj) {
        Bitmap bm = null;
        if (data != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inPurgeable lets the system reclaim the decoded pixels and decode them again when
            // needed.
            options.inPurgeable = true;
            bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            ImageView imageView = (ImageView) obj;
            imageView.setImageBitmap(bm);
        }
    }
}
