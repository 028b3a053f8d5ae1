/*
 * Click handler that logs the list-view event, starts FileListAct on the folder the grid shows and
 * finishes the thumbnail activity.
 */
package com.nornezo.wasudisk.act;

import android.content.Intent;
import android.view.View;

final class FileThumbToListListener implements View.OnClickListener {
    final FileThumbAct activity;

    FileThumbToListListener(FileThumbAct fileThumbAct) {
        this.activity = fileThumbAct;
    }

    @Override
    public final void onClick(View view) {
        FileThumbAct.recordEvent("ean_list_view", "");
        Intent intent = new Intent(this.activity, FileListAct.class);
        // CLEAR_TOP reuses an existing list activity instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The current folder goes along as the entity extra, so the list opens at the same place.
        intent.putExtra("entity", FileThumbAct.currentEntity);
        this.activity.startActivity(intent);
        // Finishing replaces the thumbnail screen instead of leaving it under the list.
        this.activity.finish();
    }
}
