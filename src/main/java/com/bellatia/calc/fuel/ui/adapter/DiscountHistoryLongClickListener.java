/*
 * Long-press handler for a discount history row; like the tap handler, it opens
 * DiscountHistoryAdapter.showHistoryMenu with the row and text captured at bind time. Returning
 * true consumes the long press, so the row's click listener does not also fire.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.DiscountHistoryTable;

final class DiscountHistoryLongClickListener implements View.OnLongClickListener {

    final DiscountHistoryAdapter adapter;
    final DiscountHistoryTable.DiscountHistoryRow historyItem;
    final String historyText;

    DiscountHistoryLongClickListener(final DiscountHistoryAdapter adapter,
                                      final DiscountHistoryTable.DiscountHistoryRow item,
                                      final String text) {
        this.adapter = adapter;
        this.historyItem = item;
        this.historyText = text;
    }

    @Override
    public final boolean onLongClick(final View view) {
        DiscountHistoryAdapter.showHistoryMenu(this.adapter, this.historyItem, this.historyText);
        return true;
    }
}
