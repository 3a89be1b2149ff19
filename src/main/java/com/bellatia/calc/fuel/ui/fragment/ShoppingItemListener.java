/*
 * Relays events from the shopping list adapter to ShoppingFragment. Data edits recompute totals,
 * the footer adds a blank row, and a row deletion removes the row from the table.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.ShoppingDetailTable;
import com.bellatia.calc.fuel.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.fuel.ui.adapter.ShoppingListListener;

final class ShoppingItemListener implements ShoppingListListener {

    final ShoppingFragment fragment;

    ShoppingItemListener(ShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged() {
        fragment.updateTotals();
    }

    @Override
    public void onFooterClick() {
        fragment.addNewItem();
    }

    @Override
    public void onItemDeleted(int index) {
        // index must be a valid position in fragment.items; the row's rowId and pid select the
        // table row to delete.
        ShoppingDetailRow dr = fragment.items.get(index);
        ShoppingDetailTable.getInstance(fragment.context).deleteById(fragment.context, dr.rowId, dr.pid);
        fragment.updateTotals();
        fragment.adapter.updateList();
    }

}
