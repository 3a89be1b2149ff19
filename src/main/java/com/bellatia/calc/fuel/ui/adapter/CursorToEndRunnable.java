/*
 * Places the cursor of a cost field after its last character; posted from CostTouchListener.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.widget.EditText;

final class CursorToEndRunnable implements Runnable {
    final CostTouchListener listener;
    final EditText editText;

    CursorToEndRunnable(CostTouchListener listener, EditText editText) {
        this.listener = listener;
        this.editText = editText;
    }

    @Override
    public final void run() {
        // For the text "12.5" the length is 4, so the cursor lands at index 4, after the "5".
        editText.setSelection(editText.getText().length());
    }
}
