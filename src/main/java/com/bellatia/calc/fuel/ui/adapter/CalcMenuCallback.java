/*
 * Acts on the menu choice for one history row: 0 calls sendToCalc, 1 copyToClipboard, 2 deleteRow
 * with the row's id, and 3 deleteAll. Other indexes and plain taps do nothing. Each action is a
 * static CalcHistoryAdapter method given the adapter.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.CalcHistoryTable.CalcHistoryRow;
import com.bellatia.libjee.ui.TapListener;

final class CalcMenuCallback implements TapListener {
    final CalcHistoryAdapter adapter;
    final CalcHistoryRow row;

    CalcMenuCallback(CalcHistoryAdapter adapter, CalcHistoryRow row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onTap() {
        // do nothing
    }

    @Override
    public final void onTapIndex(int which) {
        switch (which) {
            case 0:
                CalcHistoryAdapter.sendToCalc(adapter, row);
                break;
            case 1:
                CalcHistoryAdapter.copyToClipboard(adapter, row);
                break;
            case 2:
                CalcHistoryAdapter.deleteRow(adapter, row.id);
                break;
            case 3:
                CalcHistoryAdapter.deleteAll(adapter);
                break;
            default:
                break;
        }
    }
}
