package com.bellatia.calc.fuel.ui.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

// base text watcher of an EditText; subclasses override what they need
public class EditTextWatcher implements TextWatcher {
    /**
     * The EditText is not kept. Every method here is empty, so only overrides do anything.
     */
    public EditTextWatcher(EditText editText) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
