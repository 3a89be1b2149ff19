/*
 * Confirmation callback that deletes every selected row of the current shopping list, then
 * refreshes the list and totals. Cancel and dismiss do nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.ShoppingDetailTable;
import com.bellatia.calc.fuel.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.libjee.ui.ConfirmCallback;
import com.bellatia.libjee.utils.DeviceCompat;

final class DeleteSelectedListener implements ConfirmCallback {
    final ShoppingFragment fragment;

    DeleteSelectedListener(ShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // delete selected
        for (int i = fragment.items.size() - 1; i >= 0; i--) {
            // Each selected row is deleted from the table by its rowId and pid, walking from the
            // last item to the first.
            ShoppingDetailRow dr = fragment.items.get(i);
            if (dr.selected)
                ShoppingDetailTable.getInstance(fragment.context).deleteById(fragment.context, dr.rowId, dr.pid);
        }

        fragment.adapter.updateList();
        fragment.adapter.notifyDataSetChanged();
        fragment.updateTotals();

        // If nothing is left, a blank row is added; otherwise the soft keyboard is hidden from
        // whichever view has focus.
        if (fragment.items.size() == 0)
            fragment.addNewItem();
        else
            DeviceCompat.hideSoftKeyboard(fragment.currentActivity().getCurrentFocus());
    }

    @Override
    public void onCancel() {}

    @Override
    public void onDismiss() {}
}
