/*
 * Holds a row's child views in its tag; item is the entry currently bound, which the shared click
 * listeners read.
 */
package com.nornezo.wasudisk.act;

import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.response.FileEntry;

final class ViewHolder {
        ImageView icon;
        ImageView downloadIcon;
        TextView nameText;
        TextView sizeText;
        TextView infoText;
        ImageView arrowIcon;
        FileEntry item;
    }
