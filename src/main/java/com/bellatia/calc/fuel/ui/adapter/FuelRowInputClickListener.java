/*
 * Opens FuelHistoryAdapter's menu when the input chips area of a history row is tapped, using the
 * row and summary text captured at bind time.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.FuelHistoryTable;

final class FuelRowInputClickListener implements View.OnClickListener {
    final FuelHistoryAdapter adapter;
    final FuelHistoryTable.FuelHistoryRow row;
    final String text;

    FuelRowInputClickListener(FuelHistoryAdapter aadapter, FuelHistoryTable.FuelHistoryRow arow, String atext) {
        adapter = aadapter;
        row = arow;
        text = atext;
    }

    @Override
    public final void onClick(View view) {
        FuelHistoryAdapter.showMenu(adapter, row, text);
    }
}
