/*
 * Receives VAT history events keyed by row id, plus a general data-changed signal.
 */
package com.bellatia.calc.fuel.ui.adapter;

public interface VatHistoryItemListener {
	void onSendToCalc(int rowId);
	void onItemDeleted(int rowId);
	void onDataChanged();
}
