/*
 * Click listener with an empty body for the message dialog's button; the dialog closes and no
 * callback runs.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    final Marker callback;

    EmptyClickListener() {
        callback = null;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
