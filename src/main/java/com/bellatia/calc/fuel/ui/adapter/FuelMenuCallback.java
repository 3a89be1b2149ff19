/*
 * Receives the index tapped in a fuel history row's menu and runs the matching FuelHistoryAdapter
 * static action on the row or its prepared text; onTap is left empty.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.FuelHistoryTable;
import com.bellatia.libjee.ui.TapListener;

final class FuelMenuCallback implements TapListener {
    final FuelHistoryAdapter adapter;
    final FuelHistoryTable.FuelHistoryRow row;
    final String text;

    FuelMenuCallback(FuelHistoryAdapter aadapter, FuelHistoryTable.FuelHistoryRow arow, String atext) {
        adapter = aadapter;
        row = arow;
        text = atext;
    }

    @Override
    public final void onTapIndex(int i) {
        // Index order is memo, send to calculator, copy, send text, delete this row, delete all;
        // any other index does nothing, so the tapped menu must list its entries in this order.
        switch (i) {
            default:
                return;
            case 0:
                FuelHistoryAdapter.popupSetMemo(adapter, row);
                return;
            case 1:
                FuelHistoryAdapter.sendToCalc(adapter, row);
                return;
            case 2:
                FuelHistoryAdapter.copyToClipboard(adapter, text);
                return;
            case 3:
                FuelHistoryAdapter.sendText(adapter, text);
                return;
            case 4:
                FuelHistoryAdapter.deleteRow(adapter, row.id);
                return;
            case 5:
                FuelHistoryAdapter.deleteAll(adapter);
                break;
        }
    }

    @Override
    public final void onTap() {
    }
}
