/*
 * Receives text from the memo dialog and writes it into the row object. It then saves that row
 * through InterestHistoryTable, so the row must be updated first. Finally it reloads the adapter
 * so the list shows the new memo.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.InterestHistoryTable;
import com.bellatia.libjee.ui.TextListener;

final class InterestMemoInputListener implements TextListener {

    final InterestHistoryAdapter adapter;
    final InterestHistoryTable.InterestHistoryRow row;

    InterestMemoInputListener(InterestHistoryAdapter adapter, InterestHistoryTable.InterestHistoryRow row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onText(String text) {
        row.memo = text;
        InterestHistoryTable.getInstance(adapter.context).updateRow(adapter.context, row);
        adapter.updateList();
    }
}
