/*
 * Callback pair: onTap for a plain tap, onTapIndex carrying an int index.
 */
package com.bellatia.libjee.ui;

public interface TapListener {
    void onTap();
    void onTapIndex(int index);
}
