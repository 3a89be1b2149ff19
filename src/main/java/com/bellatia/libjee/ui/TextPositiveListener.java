/*
 * Positive-button handler for the text-input dialog: it reads the EditText's text, hides the
 * keyboard, then hands the text to TextListener.onText unless the callback is null.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.bellatia.libjee.utils.DeviceCompat;

final class TextPositiveListener implements DialogInterface.OnClickListener {
    final EditText editText;
    final TextListener callback;

    TextPositiveListener(EditText ed, TextListener cb) {
        editText = ed;
        callback = cb;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // An empty field gives an empty string, not null, so onText never receives null from here.
        final String s = editText.getText().toString();
        DeviceCompat.hideSoftKeyboard(editText);
        if (callback != null)
            callback.onText(s);
    }
}
