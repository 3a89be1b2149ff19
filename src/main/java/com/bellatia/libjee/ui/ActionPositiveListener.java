/*
 * Positive-button handler for the three-button dialog: a click calls OpenCloseListener.onOpen, and
 * with a null listener the dialog just closes.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class ActionPositiveListener implements DialogInterface.OnClickListener {
    final OpenCloseListener callback;

    ActionPositiveListener(OpenCloseListener cb) {
        callback = cb;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onOpen();
    }
}
