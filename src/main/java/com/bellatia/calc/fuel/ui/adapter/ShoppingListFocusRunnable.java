/*
 * Shows the soft keyboard for a holder's name field; posted from onBindItemViewHolder once a newly
 * added row has asked for focus.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.libjee.utils.DeviceCompat;

final class ShoppingListFocusRunnable implements Runnable {
    final ShoppingListAdapter adapter;
    final ShoppingListViewHolder holder;

    ShoppingListFocusRunnable(ShoppingListAdapter adapter, ShoppingListViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Runs later on the view's queue, after the focus request made during binding.
        DeviceCompat.showSoftKeyboard(holder.nameEditText);
    }
}
