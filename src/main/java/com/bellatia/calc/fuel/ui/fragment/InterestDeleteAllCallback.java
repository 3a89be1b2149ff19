/*
 * Confirm-dialog callback for deleting all interest history: on confirm it clears the table and
 * refreshes the fragment, and cancel and dismiss do nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.InterestHistoryTable;
import com.bellatia.libjee.ui.ConfirmCallback;

final class InterestDeleteAllCallback implements ConfirmCallback {
    final InterestHistoryFragment fragment;
    final InterestHistoryTable table;

    InterestDeleteAllCallback(InterestHistoryFragment fragment, InterestHistoryTable table) {
        this.fragment = fragment;
        this.table = table;
    }

    @Override
    public void onConfirm() {
        table.deleteAll(fragment.context);
        // This runs after the delete so that the list and the empty text reflect the new count.
        fragment.refreshVisibility();
    }

    @Override
    public void onCancel() {}

    @Override
    public void onDismiss() {}
}
