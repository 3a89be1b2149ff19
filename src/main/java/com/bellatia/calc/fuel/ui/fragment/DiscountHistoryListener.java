/*
 * Handles actions on discount history rows. Selecting a row passes its index to MainActivity and
 * switches to the content view. Removing a row deletes it from DiscountHistoryTable and refreshes
 * the fragment. A list-change event opens the delete-all confirmation.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.DiscountHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.HistoryItemActionListener;

final class DiscountHistoryListener implements HistoryItemActionListener {
    final DiscountHistoryFragment fragment;

    DiscountHistoryListener(DiscountHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int idx) {
        // The cast requires the host to be MainActivity; a null host passes the cast and is caught
        // just below.
        MainActivity mainActivity = (MainActivity) fragment.getSafeActivity();
        if (mainActivity == null)
            return;

        mainActivity.setDiscountIndex(idx);
        mainActivity.showContent();
    }

    @Override
    public void onItemRemoved(int idx) {
        // idx goes straight to the table's delete, then the fragment re-reads the count and
        // reloads the list.
        DiscountHistoryTable.getInstance(fragment.context).delete(fragment.context, idx);
        fragment.updateVisibility();
    }

    @Override
    public void onListChanged() {
        // Shows the confirmation only when rows exist; confirmDeleteAll returns early on an empty
        // table.
        fragment.confirmDeleteAll();
    }
}
