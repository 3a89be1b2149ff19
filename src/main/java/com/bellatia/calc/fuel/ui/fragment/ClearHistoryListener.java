/*
 * Confirmation callback for clearing the shopping history. On confirm it keeps only the history
 * row with the largest id and the detail rows whose pid is that id, then refreshes the history
 * drawer. Cancel and dismiss do nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.ShoppingDetailTable;
import com.bellatia.calc.fuel.db.ShoppingHistoryTable;
import com.bellatia.libjee.ui.ConfirmCallback;

final class ClearHistoryListener implements ConfirmCallback {
    final ShoppingHistoryFragment historyFragment;
    final ShoppingHistoryTable table;

    ClearHistoryListener(ShoppingHistoryFragment historyFragment, ShoppingHistoryTable table) {
        this.historyFragment = historyFragment;
        this.table = table;
    }

    @Override
    public void onConfirm() {
        // The id is read before any deletion, so both tables are pruned against the same id.
        int maxId = ShoppingHistoryTable.getMaxId(historyFragment.context);
        table.deleteAllExceptId(historyFragment.context, maxId);
        ShoppingDetailTable.getInstance(historyFragment.context).deleteAllExceptPid(historyFragment.context, maxId);
        historyFragment.refreshVisibility();
    }

    @Override
    public void onCancel() {}

    @Override
    public void onDismiss() {}
}
