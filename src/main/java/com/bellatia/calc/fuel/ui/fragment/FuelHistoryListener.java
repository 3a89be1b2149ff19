/*
 * Receives actions from the fuel history adapter. A selection tells MainActivity which entry to
 * use and shows its content view. A removal deletes that row and refreshes the list. A list change
 * opens the delete-all confirmation.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.FuelHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.HistoryItemActionListener;

final class FuelHistoryListener implements HistoryItemActionListener {
    final FuelHistoryFragment fragment;

    FuelHistoryListener(FuelHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int position) {
        // The cast requires the host to be MainActivity. A null activity drops the selection.
        MainActivity activity = (MainActivity) fragment.getSafeActivity();
        if (activity == null)
            return;
        activity.setFuelIndex(position);
        activity.showContent();
    }

    @Override
    public final void onItemRemoved(int position) {
        // The delete comes before refreshVisibility, so the new count and list take effect.
        FuelHistoryTable.getInstance(fragment.context).delete(fragment.context, position);
        fragment.refreshVisibility();
    }

    @Override
    public final void onListChanged() {
        fragment.confirmDelete();
    }
}
