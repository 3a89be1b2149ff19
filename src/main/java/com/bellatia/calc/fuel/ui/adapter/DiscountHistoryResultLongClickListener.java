/*
 * Opens DiscountHistoryAdapter's history menu on a long press of a result area, using the row and
 * text captured at bind time. It returns true so no click follows the press.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.DiscountHistoryTable;

final class DiscountHistoryResultLongClickListener implements View.OnLongClickListener {
    final DiscountHistoryAdapter adapter;
    final DiscountHistoryTable.DiscountHistoryRow row;
    final String text;

    DiscountHistoryResultLongClickListener(DiscountHistoryAdapter aadapter, DiscountHistoryTable.DiscountHistoryRow arow, String atext) {
        adapter = aadapter;
        row = arow;
        text = atext;
    }

    @Override
    public final boolean onLongClick(View view) {
        DiscountHistoryAdapter.showHistoryMenu(adapter, row, text);
        return true;
    }
}
