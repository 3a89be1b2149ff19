/*
 * Host callbacks from the history menu, each taking the record's id.
 */
package com.bellatia.calc.fuel.ui.adapter;

public interface ShoppingHistoryItemListener {
    void onSendToCalc(int historyId);
    void onDeleteRecord(int historyId);
    void onDataChanged();
}
