/*
 * Confirm callback for clearing calculation history. On confirm it deletes every row of the given
 * CalcHistoryTable and asks CalcHistoryFragment to update its visibility. Cancel and dismiss do
 * nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.CalcHistoryTable;
import com.bellatia.libjee.ui.ConfirmCallback;

final class DeleteCalcHistoryListener implements ConfirmCallback {
    final CalcHistoryFragment fragment;
    final CalcHistoryTable table;

    DeleteCalcHistoryListener(CalcHistoryFragment fragment, CalcHistoryTable calcHistoryTable) {
        this.fragment = fragment;
        table = calcHistoryTable;
    }

    @Override
    public final void onConfirm() {
        // The delete runs before updateVisibility, so the refresh that follows sees the emptied
        // table.
        this.table.deleteAll(fragment.context);
        fragment.updateVisibility();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onDismiss() {
    }
}
