/*
 * Cancel listener for the text-input dialog: it asks DeviceCompat to hide the soft keyboard for
 * the EditText and leaves TextListener uncalled, so a cancelled prompt yields no onText.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.bellatia.libjee.utils.DeviceCompat;

final class HideKeyboardOnCancel implements DialogInterface.OnCancelListener {
    final EditText editText;
    final TextListener callback;

    HideKeyboardOnCancel(EditText ed, TextListener cb) {
        editText = ed;
        callback = cb;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        DeviceCompat.hideSoftKeyboard(editText);
    }
}
