/*
 * Cancel listener for the confirm dialog: a cancel by back, or by outside touch when allowed,
 * calls ConfirmCallback.onDismiss unless the callback is null.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class CancelCallbackListener implements DialogInterface.OnCancelListener {
    final ConfirmCallback callback;

    CancelCallbackListener(ConfirmCallback cb) {
        callback = cb;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (callback != null)
            callback.onDismiss();
    }
}
