/*
 * Saves a memo entered in the dialog by setting it on the row object and updating that row in
 * HealthHistoryTable; refresh then reloads every row from the table and redraws the list.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.HealthHistoryTable;
import com.bellatia.libjee.ui.TextListener;

final class HealthMemoCallback implements TextListener {
    final HealthHistoryAdapter adapter;
    final HealthHistoryTable.HealthHistoryRow row;

    HealthMemoCallback(HealthHistoryAdapter aadapter, HealthHistoryTable.HealthHistoryRow arow) {
        adapter = aadapter;
        row = arow;
    }

    @Override
    public final void onText(String s) {
        row.memo = s;
        HealthHistoryTable.getInstance(adapter.context).update(adapter.context, row);
        adapter.refresh();
    }
}
