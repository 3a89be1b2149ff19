/*
 * Reports a touch-down on the value field to the ValueTouchListener, when one is set.
 */
package com.bellatia.calc.fuel.ui.view;

import android.view.MotionEvent;
import android.view.View;

final class EditTouchListener implements View.OnTouchListener {
    final UnitPageView page;
    final ValueTouchListener listener;

    EditTouchListener(UnitPageView page, ValueTouchListener listener) {
        this.page = page;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onValueTouched();
        }
        // Returning false leaves the touch unconsumed, so the view still handles it as usual.
        return false;
    }
}
