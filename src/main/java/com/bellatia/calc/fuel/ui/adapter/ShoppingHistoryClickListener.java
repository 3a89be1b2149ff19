/*
 * Opens the record's six-entry action menu when the row's touch area is tapped, passing the record
 * and its shared text on to ShoppingHistoryMenuListener.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.ShoppingHistoryTable.ShoppingHistoryRow;
import com.bellatia.libjee.ui.DialogUtil;

final class ShoppingHistoryClickListener implements View.OnClickListener {
    final ShoppingHistoryAdapter adapter;
    final ShoppingHistoryRow row;
    final String text;

    ShoppingHistoryClickListener(ShoppingHistoryAdapter adapter, ShoppingHistoryRow row, String text) {
        this.adapter = adapter;
        this.row = row;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        // The order here fixes the indexes the menu listener switches on; reordering or inserting
        // labels requires changing that switch to match.
        CharSequence[] sequence = new CharSequence[] {
                adapter.appContext.getString(R.string.menu_set_memo),
                adapter.appContext.getString(R.string.menu_send_to_calc),
                adapter.appContext.getString(R.string.menu_copy_to_clipboard),
                adapter.appContext.getString(R.string.menu_send),
                adapter.appContext.getString(R.string.menu_delete_selected),
                adapter.appContext.getString(R.string.menu_delete_all_calc_history),
        };

        // The menu listener receives the row and text captured when this row was bound.
        DialogUtil.showListDialog(adapter.activity, adapter.appContext.getString(R.string.calculation_record), sequence, new ShoppingHistoryMenuListener(adapter, row, text));
    }
}
