/*
 * Callback receiving a new color as an int.
 */
package com.bellatia.libjee.ui;

public interface OnColorChangeListener {
    void onColorChange(int color);
}
