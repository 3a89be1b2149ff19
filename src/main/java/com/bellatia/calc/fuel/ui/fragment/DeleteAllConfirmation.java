/*
 * Callback for the discount history's delete-all dialog. Confirming removes every row through
 * DiscountHistoryTable.deleteAll and then refreshes the fragment's views. Cancel and dismiss leave
 * the table untouched.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.DiscountHistoryTable;
import com.bellatia.libjee.ui.ConfirmCallback;

final class DeleteAllConfirmation implements ConfirmCallback {
    final DiscountHistoryTable table;
    final DiscountHistoryFragment fragment;

    DeleteAllConfirmation(DiscountHistoryFragment fragment, DiscountHistoryTable table) {
        this.fragment = fragment;
        this.table = table;
    }

    @Override
    public void onConfirm() {
        // Uses the fragment's context, which confirmDeleteAll has already needed in order to open
        // the dialog.
        table.deleteAll(fragment.context);
        fragment.updateVisibility();
    }

    @Override
    public void onCancel() {}

    @Override
    public void onDismiss() {}
}
