/*
 * Callback with no arguments, fired when a value is touched.
 */
package com.bellatia.calc.fuel.ui.view;

public interface ValueTouchListener {
    void onValueTouched();
}
