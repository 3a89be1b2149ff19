package com.bellatia.calc.fuel.ui.adapter;

public interface HistoryListener {
    void onSendToCalc(int id);
    void onDeleteSelected(int id);
    void onDeleteAll();
}
