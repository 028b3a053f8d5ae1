/*
 * Gives finished-transfer rows a pressed highlight by changing their background on touch events,
 * without consuming those events.
 */
package com.nornezo.wasudisk.act;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.nornezo.wasudisk.R;

final class ItemTouchListener implements View.OnTouchListener {
    final FinishedAdapter adapter;// 适配器实例

    ItemTouchListener(FinishedAdapter paramFinishedAdapter) {
        this.adapter = paramFinishedAdapter;
    }

    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        // Down and move turn the row light gray. Any other
        // action restores white.
        if ((paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) || (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE))
          paramView.setBackgroundColor(Color.LTGRAY);
        else
          paramView.setBackgroundColor(this.adapter.activity.getResources().getColor(R.color.white));
        // Returning false leaves the event to the view, so the row's click listener still fires
        // after the highlight is set.
        return false;
    }
}
