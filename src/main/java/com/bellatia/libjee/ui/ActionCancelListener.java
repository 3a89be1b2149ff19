/*
 * Cancel listener for the three-button dialog; its onCancel body is empty, so cancelling calls
 * neither OpenCloseListener method.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class ActionCancelListener implements DialogInterface.OnCancelListener {
    final OpenCloseListener callback;

    ActionCancelListener(OpenCloseListener cb) {
        callback = cb;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
    }
}
