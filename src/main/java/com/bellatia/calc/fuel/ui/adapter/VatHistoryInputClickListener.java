/*
 * Tap handler for the input-chip area of a history row. It opens the same six-entry
 * calculation_record menu as the row, and gives the row and its copy text to
 * VatHistoryMenuListener.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.VatHistoryTable.VatHistoryRow;
import com.bellatia.libjee.ui.DialogUtil;

final class VatHistoryInputClickListener implements View.OnClickListener {

	/*package*/ final VatHistoryRow row;
	/*package*/ final VatHistoryAdapter adapter;
	/*package*/ final String text;

	VatHistoryInputClickListener(VatHistoryAdapter adapter, VatHistoryRow row, String text) {
		this.adapter = adapter;
		this.row = row;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		// Positions 0 to 5 are the indexes VatHistoryMenuListener acts on, so reordering this list
		// changes which action each entry runs.
		CharSequence[] items = {
				adapter.context.getString(R.string.menu_set_memo),
				adapter.context.getString(R.string.menu_send_to_calc),
				adapter.context.getString(R.string.menu_copy_to_clipboard),
				adapter.context.getString(R.string.menu_send),
				adapter.context.getString(R.string.menu_delete_selected),
				adapter.context.getString(R.string.menu_delete_all_calc_history),
		};

		DialogUtil.showListDialog(adapter.activity, adapter.context.getString(R.string.calculation_record), items,
				new VatHistoryMenuListener(adapter, row, text));
	}
}
