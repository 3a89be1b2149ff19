/*
 * Negative-button handler for the three-button dialog: a click calls OpenCloseListener.onClose,
 * and a null listener turns the click into a plain close.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class ActionNegativeListener implements DialogInterface.OnClickListener {
    final OpenCloseListener callback;

    ActionNegativeListener(OpenCloseListener cb) {
        callback = cb;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onClose();
    }
}
