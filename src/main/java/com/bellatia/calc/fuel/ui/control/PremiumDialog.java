/*
 * Builds and shows an AlertDialog whose positive button calls the listener's onPurchase. The
 * negative button has no listener, so cancelling only closes the dialog.
 */
package com.bellatia.calc.fuel.ui.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bellatia.calc.fuel.R;

// offers the "no ads" purchase
public final class PremiumDialog {

    /**
     * The listener is used inside the click handler without a null check, so it must not be null
     * when the positive button is pressed.
     */
    public static void show(Activity activity, final PremiumDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.ic_banner_premium)
                .setTitle(R.string.menu_buy_premium)
                .setMessage(R.string.premium_desc)
                .setPositiveButton(R.string.menu_buy_premium, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPurchase();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
