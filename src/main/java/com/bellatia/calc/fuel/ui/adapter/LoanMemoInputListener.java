/*
 * Receives the memo entered in the dialog and stores it on the row. It then writes the row back
 * through LoanHistoryTable and reloads the adapter so the list shows the new memo.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.LoanHistoryTable;
import com.bellatia.libjee.ui.TextListener;

final class LoanMemoInputListener implements TextListener {
    final LoanHistoryAdapter adapter;
    final LoanHistoryTable.LoanHistoryRow row;

    LoanMemoInputListener(LoanHistoryAdapter adapter, LoanHistoryTable.LoanHistoryRow row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public void onText(String text) {
        row.memo = text;
        LoanHistoryTable.getInstance(adapter.context).updateRow(adapter.context, row);
        adapter.updateList();
    }
}
