/*
 * Sends both a tap and a long press on a health history row to HealthHistoryAdapter.showMenu, with
 * the adapter, row and text fixed when the listener is built.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.HealthHistoryTable;

final class HealthRowListener implements View.OnClickListener, View.OnLongClickListener {
    final HealthHistoryAdapter adapter;
    final HealthHistoryTable.HealthHistoryRow row;
    final String text;

    HealthRowListener(HealthHistoryAdapter aadapter, HealthHistoryTable.HealthHistoryRow arow, String atext) {
        adapter = aadapter;
        row = arow;
        text = atext;
    }

    @Override
    public final void onClick(View view) {
        HealthHistoryAdapter.showMenu(adapter, row, text);
    }

    @Override
    public final boolean onLongClick(View view) {
        HealthHistoryAdapter.showMenu(adapter, row, text);
        // Returning true consumes the long press, so Android does not also deliver a click when
        // the finger lifts.
        return true;
    }
}
