/*
 * Negative-button handler for the confirm dialog: a click calls ConfirmCallback.onCancel, kept
 * apart from onDismiss, which a back or outside-touch cancel reaches.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class NegativeCallbackListener implements DialogInterface.OnClickListener {
    final ConfirmCallback callback;

    NegativeCallbackListener(ConfirmCallback cb) {
        callback = cb;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onCancel();
    }
}
