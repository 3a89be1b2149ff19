/*
 * Opens DiscountHistoryAdapter's history menu when a result area is tapped, passing along the
 * adapter, the row and the prepared text captured when the view was bound.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.DiscountHistoryTable;

final class DiscountHistoryResultClickListener implements View.OnClickListener {
    final DiscountHistoryAdapter adapter;
    final DiscountHistoryTable.DiscountHistoryRow row;
    final String text;

    DiscountHistoryResultClickListener(DiscountHistoryAdapter aadapter, DiscountHistoryTable.DiscountHistoryRow arow, String atext) {
        adapter = aadapter;
        row = arow;
        text = atext;
    }

    @Override
    public final void onClick(View view) {
        DiscountHistoryAdapter.showHistoryMenu(adapter, row, text);
    }
}
