/*
 * Forwards row actions from the loan history adapter to LoanHistoryFragment. The actions are
 * sending an entry to the calculator, deleting one row, and asking to clear all rows.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.LoanHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;

final class HistoryListCallback implements com.bellatia.calc.fuel.ui.adapter.LoanHistoryListener {

    final LoanHistoryFragment owner;

    HistoryListCallback(final LoanHistoryFragment loanHisFrag) {
        owner = loanHisFrag;
    }

    @Override
    public void onSendToCalc(final int position) {
        MainActivity activity = (MainActivity) owner.getHostActivity();
        // Returns early when no host activity is available.
        if (activity == null) return;

        // The row position becomes the activity's loan index before showContent switches the view.
        activity.setLoanIndex(position);
        activity.showContent();
    }

    @Override
    public void onDeleteRow(final int position) {
        LoanHistoryTable.getInstance(owner.appContext).delete(owner.appContext, position);
        // Recounts and rebinds after the delete so the list, the empty text and the clear button
        // reflect the removal.
        owner.refreshVisibility();
    }

    @Override
    public void onDeleteAll() {
        owner.confirmClearHistory();
    }
}
