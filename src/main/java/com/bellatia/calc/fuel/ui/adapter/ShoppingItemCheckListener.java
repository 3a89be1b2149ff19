/*
 * Saves a tapped checkbox's state into the item's detail row and table, then tells the host the
 * data changed.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.bellatia.calc.fuel.db.ShoppingDetailTable;
import com.bellatia.calc.fuel.db.ShoppingDetailTable.ShoppingDetailRow;

final class ShoppingItemCheckListener implements View.OnClickListener {

    final ShoppingListViewHolder holder;
    final ShoppingListAdapter adapter;

    ShoppingItemCheckListener(ShoppingListViewHolder holder, ShoppingListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) // removed, not laid out again yet
            return;
        ShoppingDetailRow detailRow = adapter.details.get(pos);
        CheckBox checkBox = (CheckBox) v;
        // By the time onClick runs, the click has already toggled the box, so isChecked gives the
        // new state.
        detailRow.selected = checkBox.isChecked();
        ShoppingDetailTable.getInstance(adapter.context).update(adapter.context, detailRow);

        if (adapter.listener != null) {
            // The host is notified only after the table write, so anything it reloads sees the new
            // state.
            adapter.listener.onDataChanged();
        }
    }
}
