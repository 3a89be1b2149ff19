/*
 * Opens the tip history action menu on a long press of a row's inputs area, handing the bound row
 * and its summary text to TipHistoryMenuListener.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.TipHistoryTable.TipHistoryRow;
import com.bellatia.libjee.ui.DialogUtil;

final class TipHistoryInputLongClickListener implements View.OnLongClickListener {
	final TipHistoryAdapter adapter;
	final TipHistoryRow row;
	final String text;

	TipHistoryInputLongClickListener(TipHistoryAdapter adapter, TipHistoryRow row, String text) {
		this.adapter = adapter;
		this.row = row;
		this.text = text;
	}

	@Override
	public final boolean onLongClick(View v) {
		// The entry order must match the indices that TipHistoryMenuListener.onTapIndex switches
		// on.
		CharSequence[] items = new CharSequence[] {
				adapter.context.getString(R.string.menu_set_memo),
				adapter.context.getString(R.string.menu_send_to_calc),
				adapter.context.getString(R.string.menu_copy_to_clipboard),
				adapter.context.getString(R.string.menu_send),
				adapter.context.getString(R.string.menu_delete_selected),
				adapter.context.getString(R.string.menu_delete_all_calc_history)
		};

		DialogUtil.showListDialog(adapter.activity,
				adapter.context.getString(R.string.calculation_record),
				items, new TipHistoryMenuListener(adapter, row, text));

		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
