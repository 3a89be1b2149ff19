/*
 * Confirm-dialog callback that clears the loan history table through deleteAll and then refreshes
 * the owning fragment. Cancel and dismiss do nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.LoanHistoryTable;
import com.bellatia.libjee.ui.ConfirmCallback;

final class ClearHistoryCallback implements ConfirmCallback {

    final LoanHistoryFragment owner;
    final LoanHistoryTable table;

    ClearHistoryCallback(final LoanHistoryFragment loanHisFrag, final LoanHistoryTable tableRef) {
        owner = loanHisFrag;
        table = tableRef;
    }

    @Override
    public void onConfirm() {
        table.deleteAll(owner.appContext);
        // Must come after the delete so the recount sees the emptied table and shows the empty
        // view.
        owner.refreshVisibility();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
    }
}
