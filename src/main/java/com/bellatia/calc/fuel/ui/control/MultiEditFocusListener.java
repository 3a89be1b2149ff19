package com.bellatia.calc.fuel.ui.control;

import android.view.View;

import com.bellatia.libjee.utils.DeviceCompat;

// The keypad view types into a MultiEditText: keep the soft keyboard away when it gets the focus.
final class MultiEditFocusListener implements View.OnFocusChangeListener {
    private final MultiEditText editText;

    MultiEditFocusListener(MultiEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only on gaining focus. Losing focus leaves the keyboard as it is.
        if (hasFocus) {
            DeviceCompat.hideSoftKeyboard(editText);
        }
    }
}
