/*
 * Adapter callbacks for the health history list: selecting an item passes its id to the host and
 * shows content, deleting removes that row and refreshes the list, and a clear request reuses the
 * fragment's confirm flow with its empty check.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.HealthHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.HealthHistoryCallbacks;

final class HealthHistoryListener implements HealthHistoryCallbacks {
    final HealthHistoryFragment fragment;

    HealthHistoryListener(HealthHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHealthItemSelected(int itemId) {
        // The host must be a MainActivity for this cast to succeed; with no host the selection is
        // dropped.
        MainActivity hostActivity = (MainActivity) fragment.getHostActivity();
        if (hostActivity == null)
            return;
        hostActivity.setHealthIndex(itemId);
        hostActivity.showContent();
    }

    @Override
    public void onHealthItemDeleted(int itemId) {
        HealthHistoryTable.getInstance(fragment.context).delete(fragment.context, itemId);
        fragment.refreshList();
    }

    @Override
    public void onClearRequested() {
        fragment.confirmDelete();
    }
}
