/*
 * On a long press of the view it is set on, opens the fuel history row's menu with the row and its
 * text, and returns true so the press counts as handled and no click follows.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.FuelHistoryTable;

final class FuelRowInputLongClickListener implements View.OnLongClickListener {
    final FuelHistoryAdapter adapter;
    final FuelHistoryTable.FuelHistoryRow row;
    final String text;

    FuelRowInputLongClickListener(FuelHistoryAdapter aadapter, FuelHistoryTable.FuelHistoryRow arow, String atext) {
        adapter = aadapter;
        row = arow;
        text = atext;
    }

    @Override
    public final boolean onLongClick(View view) {
        FuelHistoryAdapter.showMenu(adapter, row, text);
        return true;
    }
}
