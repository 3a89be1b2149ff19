/*
 * Confirm callback for clearing fuel history. On confirm it empties the FuelHistoryTable and
 * refreshes FuelHistoryFragment. Cancel and dismiss are no-ops.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.FuelHistoryTable;
import com.bellatia.libjee.ui.ConfirmCallback;

final class DeleteHistoryConfirmListener implements ConfirmCallback {
    final FuelHistoryFragment fragment;
    final FuelHistoryTable table;

    DeleteHistoryConfirmListener(FuelHistoryFragment fragment, FuelHistoryTable table) {
        this.fragment = fragment;
        this.table = table;
    }

    @Override
    public final void onConfirm() {
        // refreshVisibility reads the row count again, so it must come after deleteAll. With zero
        // rows it hides the list and delete button and shows the empty text.
        table.deleteAll(fragment.context);
        fragment.refreshVisibility();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onDismiss() {
    }
}
