package com.bellatia.calc.fuel.ui.control;

// Told by MultiEditText.setKey after each key changed the field
public interface KeypadListener {
    /**
     * DiscountFragment implements this with an empty body.
     */
    void onInputChanged(int length, String value);
}
