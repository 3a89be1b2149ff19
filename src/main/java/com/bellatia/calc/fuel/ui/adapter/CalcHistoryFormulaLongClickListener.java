/*
 * Holds one calculation-history row and its text, and on a long press passes both to the adapter's
 * static showMenu.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.CalcHistoryTable.CalcHistoryRow;

final class CalcHistoryFormulaLongClickListener implements View.OnLongClickListener {
	final CalcHistoryAdapter adapter;
	final String text;
	final CalcHistoryRow row;

	CalcHistoryFormulaLongClickListener(CalcHistoryAdapter adapter, String text, CalcHistoryRow row) {
		this.adapter = adapter;
		this.text = text;
		this.row = row;
	}

	@Override
	public boolean onLongClick(View v) {
		CalcHistoryAdapter.showMenu(adapter, text, row);
		// Returning true marks the long press as consumed, so a normal click does not also fire
		// for this touch.
		return true;
	}
}
