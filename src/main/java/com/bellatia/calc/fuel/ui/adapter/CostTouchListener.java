/*
 * Moves the cursor of a tapped cost field to the end of its text once the finger lifts.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class CostTouchListener implements View.OnTouchListener {
    final ShoppingListViewHolder holder;
    final ShoppingListAdapter adapter;

    CostTouchListener(ShoppingListViewHolder holder, ShoppingListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            EditText et = (EditText) v;
            // Posting defers the move until the EditText's own touch handling has placed the
            // cursor; setting it directly here would be overridden by that handling.
            et.post(new CursorToEndRunnable(this, et));
        }
        // Returning false lets the EditText still receive the touch, so focus and the keyboard
        // behave as usual.
        return false;
    }
}
