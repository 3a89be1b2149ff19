/*
 * Tracks focus on an item's name field: gaining focus records the name field as the adapter's
 * focused field, and the row's delete button is shown only while the field holds focus.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.log.AppLog;

final class NameFocusListener implements View.OnFocusChangeListener {
    final ShoppingListViewHolder holder;
    final ShoppingListAdapter adapter;

    NameFocusListener(ShoppingListViewHolder holder, ShoppingListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        AppLog.log("ShoppingListAdapter", "onFocusChange[name], pos: " + holder.getAdapterPosition() + ", focus: " + hasFocus);

        if (hasFocus) {
            // Only gaining focus writes focusField; losing focus leaves the last value in place.
            adapter.focusField = 1;
        }
        // The delete button is INVISIBLE rather than GONE, so the row keeps its layout while the
        // button is hidden.
        holder.deleteButton.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }
}
