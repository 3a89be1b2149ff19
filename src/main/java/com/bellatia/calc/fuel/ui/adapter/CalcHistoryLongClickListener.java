/*
 * Forwards a long press on a calculation history item to CalcHistoryAdapter.showMenu with the
 * item's text and row. Returning true consumes the press, so no click follows it.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.CalcHistoryTable;

final class CalcHistoryLongClickListener implements View.OnLongClickListener {
    final CalcHistoryAdapter adapter;
    final String text;
    final CalcHistoryTable.CalcHistoryRow row;

    CalcHistoryLongClickListener(CalcHistoryAdapter adapter, String text, CalcHistoryTable.CalcHistoryRow row) {
        this.adapter = adapter;
        this.text = text;
        this.row = row;
    }

    @Override
    public boolean onLongClick(View v) {
        CalcHistoryAdapter.showMenu(adapter, text, row);
        return true;
    }
}
