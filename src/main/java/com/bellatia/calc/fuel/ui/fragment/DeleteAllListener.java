/*
 * Confirmation callback that empties the current shopping list once the user accepts. Cancel and
 * dismiss do nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.ShoppingDetailTable;
import com.bellatia.libjee.ui.ConfirmCallback;

final class DeleteAllListener implements ConfirmCallback {

    final ShoppingFragment fragment;

    DeleteAllListener(ShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // delete all
        ShoppingDetailTable.getInstance(fragment.context).deleteByPid(fragment.context, fragment.currentShopping.id);
        // After the deletion, the adapter is reloaded and redrawn, totals are recomputed in the
        // background, and addNewItem inserts one blank row for the current shopping.
        fragment.adapter.updateList();
        fragment.adapter.notifyDataSetChanged();
        fragment.updateTotals();
        fragment.addNewItem();
    }

    @Override
    public void onCancel() {}

    @Override
    public void onDismiss() {}
}
