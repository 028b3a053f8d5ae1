/*
 * Pairs a remote file entry with the photo activity that shows it; the entry can be replaced, but
 * the activity cannot.
 */
package com.nornezo.wasudisk.act;

import com.cloud.response.FileEntry;

final class PhotoHolder {
    FileEntry fileInfo;
    final PhotoAct activity;

    public PhotoHolder(PhotoAct photoAct, FileEntry fileEntry) {
        this.activity = photoAct;
        this.fileInfo = fileEntry;
    }
}
