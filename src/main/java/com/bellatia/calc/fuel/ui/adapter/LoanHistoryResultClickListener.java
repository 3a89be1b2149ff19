/*
 * Opens the six-action history menu when an entry's result area is tapped. The chosen index goes
 * to a LoanHistoryMenuListener holding this entry's row and copy text.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.LoanHistoryTable;
import com.bellatia.libjee.ui.DialogUtil;

final class LoanHistoryResultClickListener implements View.OnClickListener {
    final LoanHistoryAdapter adapter;
    final LoanHistoryTable.LoanHistoryRow row;
    final String text;

    LoanHistoryResultClickListener(LoanHistoryAdapter adapter, LoanHistoryTable.LoanHistoryRow row, String text) {
        this.adapter = adapter;
        this.row = row;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // Label order must stay in step with the switch cases in LoanHistoryMenuListener, where
        // index 0 sets the memo and 5 deletes all.
        CharSequence[] menuStrings = new CharSequence[6];
        menuStrings[0] = adapter.context.getString(R.string.menu_set_memo);
        menuStrings[1] = adapter.context.getString(R.string.menu_send_to_calc);
        menuStrings[2] = adapter.context.getString(R.string.menu_copy_to_clipboard);
        menuStrings[3] = adapter.context.getString(R.string.menu_send);
        menuStrings[4] = adapter.context.getString(R.string.menu_delete_selected);
        menuStrings[5] = adapter.context.getString(R.string.menu_delete_all_calc_history);

        DialogUtil.showListDialog(adapter.activity, adapter.context.getString(R.string.calculation_record), menuStrings, new LoanHistoryMenuListener(adapter, row, text));
    }
}
