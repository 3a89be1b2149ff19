/*
 * Callback that receives a changed value as a String.
 */
package com.bellatia.calc.fuel.ui.view;

public interface ValueChangeListener {
    void onValueChanged(String value);
}
