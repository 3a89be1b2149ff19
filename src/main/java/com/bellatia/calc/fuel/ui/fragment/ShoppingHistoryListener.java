/*
 * Handles actions from rows of the history list: loading a list into the main screen, deleting one
 * record, and asking to clear all history when the adapter reports a change.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.ShoppingDetailTable;
import com.bellatia.calc.fuel.db.ShoppingHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.ShoppingHistoryItemListener;

final class ShoppingHistoryListener implements ShoppingHistoryItemListener {
    final ShoppingHistoryFragment historyFragment;

    ShoppingHistoryListener(ShoppingHistoryFragment historyFragment) {
        this.historyFragment = historyFragment;
    }

    @Override
    public void onSendToCalc(int pid) {
        MainActivity activity = (MainActivity) historyFragment.currentActivity();
        // Returns quietly when the fragment has no activity.
        if (activity == null)
            return;

        activity.setShoppingIndex(pid);
        activity.showContent();
    }

    @Override
    public void onDeleteRecord(int pid) {
        // The history row is removed before its detail rows; then the drawer rechecks its count
        // and reloads.
        ShoppingHistoryTable.getInstance(historyFragment.context).deleteRow(historyFragment.context, pid);
        ShoppingDetailTable.getInstance(historyFragment.context).deleteByPid(historyFragment.context, pid);
        historyFragment.refreshVisibility();
    }

    @Override
    public void onDataChanged() {
        historyFragment.confirmClearHistory();
    }

}
