package com.bellatia.calc.fuel.ui.adapter;

public interface HistoryAdapterListener {
    void onSendToCalc(int historyId);
    void onDeleteRecord(int historyId);
    void onDataChanged();
}
