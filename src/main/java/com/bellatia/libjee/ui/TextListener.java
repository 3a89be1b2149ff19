/*
 * Callback receiving a String of text.
 */
package com.bellatia.libjee.ui;

public interface TextListener {
    void onText(String text);
}
