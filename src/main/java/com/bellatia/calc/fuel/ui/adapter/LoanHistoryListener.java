/*
 * Callbacks the history menu invokes for deleting entries or sending one by id.
 */
package com.bellatia.calc.fuel.ui.adapter;

public interface LoanHistoryListener {
	void onDeleteRow(int rowId);

	void onDeleteAll();

	void onSendToCalc(int rowId);
}
