/*
 * Takes the memo text entered for one VAT history row, writes it into that row object, saves the
 * row through VatHistoryTable, and then asks the adapter to refresh its list.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.VatHistoryTable;
import com.bellatia.calc.fuel.db.VatHistoryTable.VatHistoryRow;
import com.bellatia.libjee.ui.TextListener;

final class VatMemoInputListener implements TextListener {
	final VatHistoryAdapter adapter;
	final VatHistoryRow row;

	VatMemoInputListener(VatHistoryAdapter adapter, VatHistoryRow row) {
		this.adapter = adapter;
		this.row = row;
	}

	@Override
	public final void onText(String inputText) {
		row.memo = inputText;
		VatHistoryTable.getInstance(adapter.context).update(adapter.context, row);
		adapter.refreshList();
	}
}
