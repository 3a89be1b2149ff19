/*
 * Callbacks the record menu uses to hand a stored row id, or a delete-all request, to the host.
 */
package com.bellatia.calc.fuel.ui.adapter;

public interface InterestHistoryItemListener {
    void onSendToCalc(int id);
    void onDeleteSelected(int id);
    void onDeleteAll();
}
