/*
 * Cancel listener with an empty body; its Marker field is always null, so cancelling the message
 * dialog triggers nothing.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class EmptyCancelListener implements DialogInterface.OnCancelListener {
    final Marker callback;

    EmptyCancelListener() {
        callback = null;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
    }
}
