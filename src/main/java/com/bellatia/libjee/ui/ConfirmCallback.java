/*
 * Receives the confirm dialog's outcome: positive button, negative button, or cancel.
 */
package com.bellatia.libjee.ui;

public interface ConfirmCallback {
    void onConfirm();
    void onCancel();
    void onDismiss();
}
