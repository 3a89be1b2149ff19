/*
 * Item-click handler for the list dialog: it forwards the tapped row's zero-based position, which,
 * to TapListener.onTapIndex, or does nothing when the callback is null.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class ListItemClickListener implements DialogInterface.OnClickListener {
    final TapListener callback;

    ListItemClickListener(TapListener cb) {
        callback = cb;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onTapIndex(which);
    }
}
