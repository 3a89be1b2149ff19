/*
 * Positive-button handler for the confirm dialog: a click calls ConfirmCallback.onConfirm, and a
 * null callback turns the click into a plain close.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class PositiveCallbackListener implements DialogInterface.OnClickListener {
    final ConfirmCallback callback;

    PositiveCallbackListener(ConfirmCallback cb) {
        callback = cb;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onConfirm();
    }
}
