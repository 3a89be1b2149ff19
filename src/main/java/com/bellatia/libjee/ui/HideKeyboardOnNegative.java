/*
 * Negative-button handler for the text-input dialog: it hides the keyboard for the EditText and
 * drops the typed text; the held TextListener is not called.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.bellatia.libjee.utils.DeviceCompat;

final class HideKeyboardOnNegative implements DialogInterface.OnClickListener {
    final EditText editText;
    final TextListener callback;

    HideKeyboardOnNegative(EditText ed, TextListener cb) {
        editText = ed;
        callback = cb;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        DeviceCompat.hideSoftKeyboard(editText);
    }
}
