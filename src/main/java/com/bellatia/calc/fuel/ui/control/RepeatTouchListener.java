/*
 * Acts as both the touch listener and the repeated task. A press posts this object to a Handler.
 * Each run clicks the stored view and posts itself again. A release or a cancel removes the
 * pending post, which ends the loop.
 */
package com.bellatia.calc.fuel.ui.control;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

// Repeats the click of a held button, e.g. the DEL key; the normal click still fires.
public class RepeatTouchListener implements View.OnTouchListener, Runnable {
    /**
     * First repeat comes 400 ms after the press, then one every 100 ms.
     */
    private static final int INITIAL_DELAY = 400;
    private static final int REPEAT_INTERVAL = 100;

    private final Handler handler = new Handler();
    private View touchedView;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchedView = v;
            // Any pending run is dropped first, so a new press never leaves two repeat loops
            // posted.
            handler.removeCallbacks(this);
            handler.postDelayed(this, INITIAL_DELAY);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(this);
        }
        return false;
    }

    @Override
    public void run() {
        touchedView.performClick();
        handler.postDelayed(this, REPEAT_INTERVAL);
    }
}
