/*
 * Turns the index chosen in a discount history list dialog into a call on the matching
 * DiscountHistoryAdapter helper, using the row and the prepared text captured when the menu
 * opened.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.DiscountHistoryTable;
import com.bellatia.libjee.ui.TapListener;

final class DiscountMenuCallback implements TapListener {
    final DiscountHistoryAdapter adapter;
    final DiscountHistoryTable.DiscountHistoryRow row;
    final String text;

    DiscountMenuCallback(DiscountHistoryAdapter aadapter, DiscountHistoryTable.DiscountHistoryRow arow, String atext) {
        adapter = aadapter;
        row = arow;
        text = atext;
    }

    @Override
    public final void onTapIndex(int i) {
        // Index 0 sets the memo, 1 sends to the calculator, 2 copies, 3 shares, 4 deletes this row
        // by id and 5 deletes all. Any other index does nothing.
        switch (i) {
            default:
                return;
            case 0:
                DiscountHistoryAdapter.popupSetMemo(adapter, row);
                return;
            case 1:
                DiscountHistoryAdapter.sendToCalc(adapter, row);
                return;
            case 2:
                DiscountHistoryAdapter.copyToClipboard(adapter, text);
                return;
            case 3:
                DiscountHistoryAdapter.sendText(adapter, text);
                return;
            case 4:
                DiscountHistoryAdapter.deleteItem(adapter, row.id);
                return;
            case 5:
                DiscountHistoryAdapter.deleteAll(adapter);
                break;
        }
    }

    /**
     * A plain tap carries no index, so it is ignored.
     */
    @Override
    public final void onTap() {
    }
}
