/*
 * Stores text from the memo dialog on a discount history row, writes the row back through
 * DiscountHistoryTable, and then reloads the adapter so the list shows the new memo.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.DiscountHistoryTable;
import com.bellatia.libjee.ui.TextListener;

final class DiscountMemoCallback implements TextListener {
    final DiscountHistoryAdapter adapter;
    final DiscountHistoryTable.DiscountHistoryRow row;

    DiscountMemoCallback(DiscountHistoryAdapter aadapter, DiscountHistoryTable.DiscountHistoryRow arow) {
        adapter = aadapter;
        row = arow;
    }

    @Override
    public final void onText(String s) {
        row.memo = s;
        DiscountHistoryTable.getInstance(adapter.context).updateRow(adapter.context, row);
        adapter.updateList();
    }
}
