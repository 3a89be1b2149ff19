/*
 * Dismiss listener for the text-input dialog, registered only on API 17 and later: each dismissal,
 * whatever its cause, hides the keyboard for the EditText once more.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.bellatia.libjee.utils.DeviceCompat;

final class HideKeyboardOnDismiss implements DialogInterface.OnDismissListener {
    final EditText editText;

    HideKeyboardOnDismiss(EditText ed) {
        editText = ed;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        DeviceCompat.hideSoftKeyboard(editText);
    }
}
