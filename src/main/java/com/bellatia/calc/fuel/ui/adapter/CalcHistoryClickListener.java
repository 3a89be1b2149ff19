/*
 * Forwards a click on a calculation history item to CalcHistoryAdapter.showMenu, passing the
 * adapter, display text and row that were captured when the listener was created.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.CalcHistoryTable.CalcHistoryRow;

final class CalcHistoryClickListener implements View.OnClickListener {

	CalcHistoryClickListener(CalcHistoryAdapter adapter, String text, CalcHistoryRow row) {
		this.adapter = adapter;
		this.text = text;
		this.row = row;
	}

	final CalcHistoryAdapter adapter;
	final String text;
	final CalcHistoryRow row;

	@Override
	public final void onClick(View v) {
		CalcHistoryAdapter.showMenu(adapter, text, row);
	}

}
