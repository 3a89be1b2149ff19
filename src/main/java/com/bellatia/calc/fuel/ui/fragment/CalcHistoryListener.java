/*
 * Relays history-list actions to its fragment. Selecting an entry pushes its value and text into
 * MainActivity and shows the content. Deleting one removes that row from the history table and
 * refreshes the fragment's visibility. Clearing is handed to the fragment's confirmation step.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.CalcHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.HistoryCallback;

final class CalcHistoryListener implements HistoryCallback {
    final CalcHistoryFragment fragment;

    CalcHistoryListener(CalcHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onHistoryItemSelected(String fromAmountValue, String fromAmountText) {
        // When no activity is available the selection is dropped and nothing is changed.
        MainActivity activity = (MainActivity) fragment.getSafeActivity();
        if (activity == null) {
            return;
        }
        activity.setBasicValues(fromAmountValue, fromAmountText);
        activity.showContent();
    }

    @Override
    public final void onHistoryItemDeleted(int id) {
        CalcHistoryTable.getInstance(fragment.context).deleteHistory(fragment.context, id);
        fragment.updateVisibility();
    }

    @Override
    public final void onHistoryCleared() {
        fragment.confirmDeleteAll();
    }
}
