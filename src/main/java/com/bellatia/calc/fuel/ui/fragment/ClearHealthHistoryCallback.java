/*
 * Confirm-dialog callback for clearing the health history: on confirm it calls deleteAll on the
 * table it was given and then refreshes the fragment's list, so the empty state appears at once;
 * cancel and dismiss do nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.HealthHistoryTable;
import com.bellatia.libjee.ui.ConfirmCallback;

final class ClearHealthHistoryCallback implements ConfirmCallback {
    final HealthHistoryFragment fragment;
    final HealthHistoryTable table;

    ClearHealthHistoryCallback(HealthHistoryFragment fragment, HealthHistoryTable table) {
        this.fragment = fragment;
        this.table = table;
    }

    @Override
    public void onConfirm() {
        table.deleteAll(fragment.context);
        fragment.refreshList();
    }

    @Override
    public void onCancel() {}

    @Override
    public void onDismiss() {}
}
