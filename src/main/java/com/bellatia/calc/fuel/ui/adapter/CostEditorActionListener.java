/*
 * Asks the host to act as if the footer was tapped when the keyboard's "next" action is pressed in
 * the cost field of the last item row; any other action or row is only logged and passes through.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bellatia.calc.fuel.log.AppLog;

final class CostEditorActionListener implements TextView.OnEditorActionListener {
    final ShoppingListViewHolder holder;
    final ShoppingListAdapter adapter;

    CostEditorActionListener(ShoppingListViewHolder holder, ShoppingListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        AppLog.log("ShoppingListAdapter", "onEditorAction, actionId: " + actionId);

        if (actionId == EditorInfo.IME_ACTION_NEXT) { // handle "next" key
            // Only the last item row qualifies: with 3 items, itemCount is 3 and only adapter
            // position 2 triggers onFooterClick.
            if (holder.getAdapterPosition() == adapter.itemCount - 1) {
                if (holder.adapter.listener != null) {
                    holder.adapter.listener.onFooterClick();
                }
            }
        }
        // Returning false leaves the action unconsumed, so the keyboard's own "next" handling
        // still runs after the callback.
        return false;
    }
}
