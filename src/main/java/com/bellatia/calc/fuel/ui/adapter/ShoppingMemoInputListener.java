/*
 * Saves text entered in the memo dialog to the history row and table, then reloads the history
 * adapter so the record is drawn again with its new memo.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.ShoppingHistoryTable;
import com.bellatia.calc.fuel.db.ShoppingHistoryTable.ShoppingHistoryRow;
import com.bellatia.libjee.ui.TextListener;

final class ShoppingMemoInputListener implements TextListener {
    final ShoppingHistoryAdapter adapter;
    final ShoppingHistoryRow row;

    ShoppingMemoInputListener(ShoppingHistoryAdapter adapter, ShoppingHistoryRow row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onText(String text) {
        // The row is changed in place; an empty text makes getView hide the memo area on the next
        // draw.
        row.memo = text;
        ShoppingHistoryTable.getInstance(adapter.appContext).updateRow(adapter.appContext, row);
        // Reloading rebuilds the rows and the shared text, so copy and share pick up the new memo.
        adapter.updateList();
    }
}
