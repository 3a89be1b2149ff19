/*
 * Neutral-button handler for the three-button dialog; its body is empty, so a neutral click only
 * closes the dialog.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class ActionNeutralListener implements DialogInterface.OnClickListener {
    final OpenCloseListener callback;

    ActionNeutralListener(OpenCloseListener cb) {
        callback = cb;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
