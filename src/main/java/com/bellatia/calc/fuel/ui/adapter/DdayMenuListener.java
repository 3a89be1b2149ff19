/*
 * Handles a tap in a D-day row's action menu. The tapped index picks the action by position: 0
 * edits the row, 1 shares it through the row's view holder, and 2 asks for delete confirmation,
 * each through a static DdayListAdapter helper. Without an adapter listener every tap is ignored,
 * and any other index does nothing.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.libjee.ui.TapListener;

final class DdayMenuListener implements TapListener {

    final DdayListAdapter adapter;
    final DdayViewHolder holder;
    final DdayTable.DdayRow row;

    DdayMenuListener(final DdayListAdapter adapter,
                      final DdayTable.DdayRow row,
                      final DdayViewHolder holder) {
        this.adapter = adapter;
        this.row = row;
        this.holder = holder;
    }

    @Override
    public final void onTap() {
    }

    @Override
    public final void onTapIndex(final int index) {
        // Checked first, so none of the three actions runs, not even editing or sharing, while the
        // adapter has no listener.
        if (this.adapter.listener == null) {
            return;
        }

        switch (index) {
            case 0:
                DdayListAdapter.editRow(this.adapter, this.row);
                break;
            case 1:
                DdayListAdapter.shareRow(this.adapter, this.holder);
                break;
            case 2:
                DdayListAdapter.confirmDelete(this.adapter, this.row);
                break;
            default:
                break;
        }
    }
}
