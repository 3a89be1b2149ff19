/*
 * Opens FuelHistoryAdapter's menu when a history row's touch area is tapped, using the row and
 * summary text captured when getView bound the view.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.FuelHistoryTable;

final class FuelRowClickListener implements View.OnClickListener {
    final FuelHistoryAdapter adapter;
    final FuelHistoryTable.FuelHistoryRow row;
    final String text;

    FuelRowClickListener(FuelHistoryAdapter aadapter, FuelHistoryTable.FuelHistoryRow arow, String atext) {
        adapter = aadapter;
        row = arow;
        text = atext;
    }

    @Override
    public final void onClick(View v) {
        FuelHistoryAdapter.showMenu(adapter, row, text);
    }
}
