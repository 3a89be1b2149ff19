/*
 * Saves the text entered in the memo dialog onto its row, writes the row to TipHistoryTable, then
 * reloads the adapter so the list shows it.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.TipHistoryTable;
import com.bellatia.calc.fuel.db.TipHistoryTable.TipHistoryRow;
import com.bellatia.libjee.ui.TextListener;

final class TipHistoryMemoListener implements TextListener {
	final TipHistoryAdapter adapter;
	final TipHistoryRow row;

	TipHistoryMemoListener(TipHistoryAdapter adapter, TipHistoryRow row) {
		this.adapter = adapter;
		this.row = row;
	}

	@Override
	public final void onText(String inputText) {
		// getView hides an empty memo.
		row.memo = inputText;
		TipHistoryTable.getInstance(adapter.context).update(adapter.context, row);
		adapter.updateList();
	}
}
