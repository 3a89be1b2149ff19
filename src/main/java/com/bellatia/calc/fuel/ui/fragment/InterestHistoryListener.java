/*
 * Handles actions from the history rows. It can send an entry's id to MainActivity's calculator
 * and show its content, delete one entry and then refresh the fragment, or start the confirmed
 * delete-all.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.InterestHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.InterestHistoryItemListener;

final class InterestHistoryListener implements InterestHistoryItemListener {
    final InterestHistoryFragment fragment;

    InterestHistoryListener(InterestHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSendToCalc(int id) {
        MainActivity mainActivity = (MainActivity) fragment.getSafeActivity();
        // The result is null only when the fragment has neither a stored activity nor a current
        // one.
        if (mainActivity == null)
            return;

        mainActivity.setInterestIndex(id);
        mainActivity.showContent();
    }

    @Override
    public void onDeleteSelected(int id) {
        InterestHistoryTable.getInstance(fragment.context).delete(fragment.context, id);
        fragment.refreshVisibility();
    }

    @Override
    public void onDeleteAll() {
        fragment.confirmDeleteAll();
    }
}
