package com.bellatia.calc.fuel.ui.adapter;

public interface HistoryItemActionListener {
    void onItemSelected(int selectedFormulaIndex);
    void onItemRemoved(int formulaIndex);
    void onListChanged();
}
