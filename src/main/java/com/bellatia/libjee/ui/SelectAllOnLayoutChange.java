/*
 * Layout listener that selects the whole EditText text once the field has a size. The constructor
 * always sets selectAll to true, and the listener stays attached, so each later resize selects the
 * whole text again.
 */
package com.bellatia.libjee.ui;

import android.view.View;
import android.widget.EditText;

final class SelectAllOnLayoutChange implements View.OnLayoutChangeListener {
    final EditText editText;
    final CharSequence text;
    final boolean selectAll;

    SelectAllOnLayoutChange(EditText ed, CharSequence cs) {
        editText = ed;
        text = cs;
        selectAll = true;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layouts that keep the same right and bottom edges are ignored, so repeated passes at one
        // size do not reset the user's selection.
        if (right != oldRight || bottom != oldBottom) {
            // setSelection throws when text.length() exceeds the field's current length; the catch
            // prints the exception and leaves the selection as it was.
            try {
                if (selectAll)
                    editText.setSelection(0, text.length());
                else
                    editText.setSelection(text.length(), text.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
