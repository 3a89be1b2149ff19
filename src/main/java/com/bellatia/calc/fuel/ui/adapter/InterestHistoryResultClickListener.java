/*
 * Handles a tap on the result lines area by showing the same six-entry record menu as the other
 * card regions. The selected index goes to an InterestHistoryMenuListener holding this row and its
 * summary. Because that listener switches on position, the entries here must keep the order memo,
 * send to calculator, copy, send, delete selected, delete all.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.InterestHistoryTable;
import com.bellatia.libjee.ui.DialogUtil;

final class InterestHistoryResultClickListener implements View.OnClickListener {

    final InterestHistoryAdapter adapter;
    final InterestHistoryTable.InterestHistoryRow row;
    final String summary;

    InterestHistoryResultClickListener(InterestHistoryAdapter adapter, InterestHistoryTable.InterestHistoryRow row, String summary) {
        this.adapter = adapter;
        this.row = row;
        this.summary = summary;
    }

    @Override
    public final void onClick(View view) {
        CharSequence[] menuItems = {
                adapter.context.getString(R.string.menu_set_memo),
                adapter.context.getString(R.string.menu_send_to_calc),
                adapter.context.getString(R.string.menu_copy_to_clipboard),
                adapter.context.getString(R.string.menu_send),
                adapter.context.getString(R.string.menu_delete_selected),
                adapter.context.getString(R.string.menu_delete_all_calc_history)
        };
        DialogUtil.showListDialog(adapter.activity, adapter.context.getString(R.string.calculation_record), menuItems, new InterestHistoryMenuListener(adapter, row, summary));
    }
}
