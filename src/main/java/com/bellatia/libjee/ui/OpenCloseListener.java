/*
 * Callback pair reporting an open and a close.
 */
package com.bellatia.libjee.ui;

public interface OpenCloseListener {
    void onOpen();
    void onClose();
}
