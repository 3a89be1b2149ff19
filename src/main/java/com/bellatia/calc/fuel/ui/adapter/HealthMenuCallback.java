/*
 * Runs the HealthHistoryAdapter action for the entry tapped in the menu that showMenu builds,
 * using the row and share text captured at bind time; onTap does nothing.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.HealthHistoryTable;
import com.bellatia.libjee.ui.TapListener;

final class HealthMenuCallback implements TapListener {
    final HealthHistoryAdapter adapter;
    final HealthHistoryTable.HealthHistoryRow row;
    final String text;

    HealthMenuCallback(HealthHistoryAdapter aadapter, HealthHistoryTable.HealthHistoryRow arow, String atext) {
        adapter = aadapter;
        row = arow;
        text = atext;
    }

    @Override
    public final void onTapIndex(int i) {
        // Indexes 0–5 follow showMenu's entries: memo, send to calculator, copy, send, delete this
        // row, delete all; any other index is ignored.
        switch (i) {
            default:
                return;
            case 0:
                HealthHistoryAdapter.popupSetMemo(adapter, row);
                return;
            case 1:
                HealthHistoryAdapter.sendToCalc(adapter, row);
                return;
            case 2:
                HealthHistoryAdapter.copyToClipboard(adapter, text);
                return;
            case 3:
                HealthHistoryAdapter.sendText(adapter, text);
                return;
            case 4:
                HealthHistoryAdapter.deleteRow(adapter, row.id);
                return;
            case 5:
                HealthHistoryAdapter.deleteAll(adapter);
                break;
        }
    }

    @Override
    public final void onTap() {
    }
}
