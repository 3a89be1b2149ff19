/*
 * Lets a component handle the back key when it is notified.
 */
package com.bellatia.calc.fuel.ui.control;

public interface OnBackPressListener {
    void onBackPressed();
}
