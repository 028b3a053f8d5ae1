package com.nornezo.wasudisk.act;

import android.view.MotionEvent;
import android.view.View;

import com.nornezo.wasudisk.R;

final class ItemTouchListener implements View.OnTouchListener {
    final FinishedAdapter adapter;// 适配器实例

    ItemTouchListener(FinishedAdapter paramFinishedAdapter) {
        this.adapter = paramFinishedAdapter;
    }

    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        // 0 is ACTION_DOWN and 2 is ACTION_MOVE. -3355444 is 0xFFCCCCCC, light gray. Any other
        // action restores white.
        if ((paramMotionEvent.getAction() == 0) || (paramMotionEvent.getAction() == 2))
          paramView.setBackgroundColor(-3355444);
        else
          paramView.setBackgroundColor(this.adapter.activity.getResources().getColor(R.color.white));
        // Returning false leaves the event unconsumed so the click listener still fires.
        return false;
    }
}
