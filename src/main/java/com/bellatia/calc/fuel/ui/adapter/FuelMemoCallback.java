/*
 * Saves a memo typed in the text dialog by writing it into the row object, storing that row
 * through FuelHistoryTable, and then having FuelHistoryAdapter update its list so the memo shows.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.FuelHistoryTable;
import com.bellatia.libjee.ui.TextListener;

final class FuelMemoCallback implements TextListener {
    final FuelHistoryAdapter adapter;
    final FuelHistoryTable.FuelHistoryRow row;

    FuelMemoCallback(FuelHistoryAdapter aadapter, FuelHistoryTable.FuelHistoryRow arow) {
        adapter = aadapter;
        row = arow;
    }

    @Override
    public final void onText(String s) {
        row.memo = s;
        FuelHistoryTable.getInstance(adapter.context).update(adapter.context, row);
        adapter.updateList();
    }
}
