/*
 * Tracks focus on an item's cost field: gaining focus records the cost field as the adapter's
 * focused field, and the row's delete button is shown only while the field holds focus.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.log.AppLog;

final class CostFocusListener implements View.OnFocusChangeListener {
    final ShoppingListViewHolder holder;
    final ShoppingListAdapter adapter;

    CostFocusListener(ShoppingListViewHolder holder, ShoppingListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        AppLog.log("ShoppingListAdapter", "onFocusChange[cost], pos: " + holder.getAdapterPosition() + ", focus: " + hasFocus);

        if (hasFocus) {
            // Only gaining focus writes focusField, so after focus is lost the value still names
            // the cost field until another field gains focus.
            adapter.focusField = 2;
        }
        // INVISIBLE keeps the button's space in the row, so showing and hiding it does not shift
        // the other views.
        holder.deleteButton.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }
}
