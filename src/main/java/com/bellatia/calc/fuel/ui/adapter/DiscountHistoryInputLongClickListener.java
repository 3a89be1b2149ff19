/*
 * Opens DiscountHistoryAdapter's history menu on a long press of an inputs area, using the row and
 * text captured at bind time. It returns true so the press is consumed and no click follows.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.DiscountHistoryTable;

final class DiscountHistoryInputLongClickListener implements View.OnLongClickListener {
    final DiscountHistoryAdapter adapter;
    final DiscountHistoryTable.DiscountHistoryRow row;
    final String text;

    DiscountHistoryInputLongClickListener(DiscountHistoryAdapter aadapter, DiscountHistoryTable.DiscountHistoryRow arow, String atext) {
        adapter = aadapter;
        row = arow;
        text = atext;
    }

    @Override
    public final boolean onLongClick(View v) {
        DiscountHistoryAdapter.showHistoryMenu(adapter, row, text);
        return true;
    }
}
