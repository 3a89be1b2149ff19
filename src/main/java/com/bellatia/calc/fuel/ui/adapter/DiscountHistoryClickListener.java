/*
 * Tap handler for one discount history row. It holds the row and the plain-text summary captured
 * when getView bound it, and passes both to DiscountHistoryAdapter.showHistoryMenu, so the menu
 * acts on the row the view showed at that bind.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.DiscountHistoryTable;

final class DiscountHistoryClickListener implements View.OnClickListener {

    final DiscountHistoryAdapter adapter;
    final DiscountHistoryTable.DiscountHistoryRow historyItem;
    final String historyText;

    DiscountHistoryClickListener(final DiscountHistoryAdapter adapter,
                                  final DiscountHistoryTable.DiscountHistoryRow item,
                                  final String text) {
        this.adapter = adapter;
        this.historyItem = item;
        this.historyText = text;
    }

    @Override
    public final void onClick(final View view) {
        DiscountHistoryAdapter.showHistoryMenu(this.adapter, this.historyItem, this.historyText);
    }
}
