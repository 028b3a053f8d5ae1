/*
 * Builds one progress list row by inflating its layout into a white FrameLayout. The row's text
 * views, progress bar, inner container and action button are exposed as public fields, so callers
 * set text, progress and button handling on them directly.
 */
package com.nornezo.wasudisk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornezo.wasudisk.R;

public final class ProgressItemView extends FrameLayout {
    public ProgressItemView(Context context) {
        super(context);
        setBackgroundColor(context.getResources().getColor(R.color.white));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout params of the inflated root are not applied. addView then
        // gives it FrameLayout's default params, which are match_parent in both directions.
        View view = inflater.inflate(R.layout.progress_list_item, null);
        addView(view);
        // These lookups expect the layout to define each id with the matching widget type. A
        // missing id leaves the field null, and a different type throws ClassCastException.
        titleView = (TextView)view.findViewById(R.id.textView1);
        subtitleView = (TextView)view.findViewById(R.id.textView2);
        countView = (TextView)view.findViewById(R.id.textView3);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar1);
        container = (FrameLayout)view.findViewById(R.id.frameLayout1);
        actionButton = (ImageButton)view.findViewById(R.id.imageButton1);
    }

    private LayoutInflater inflater = null;
    public ImageButton actionButton = null;
    public FrameLayout container = null;
    public ProgressBar progressBar = null;
    public TextView countView = null;
    public TextView subtitleView = null;
    public TextView titleView = null;
}
