/*
 * Cancel listener for the list dialog: cancelling calls TapListener.onTap with no index, which
 * sets it apart from an item tap; a null callback is skipped.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class ListCancelListener implements DialogInterface.OnCancelListener {
    final TapListener callback;

    ListCancelListener(TapListener cb) {
        callback = cb;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (callback != null)
            callback.onTap();
    }
}
