/*
 * Receives FuelHistoryAdapter's row actions: select by id, remove by id, or whole-list change.
 */
package com.bellatia.calc.fuel.ui.adapter;

public interface HistoryItemActionListener {
    void onItemSelected(int id);
    void onItemRemoved(int id);
    void onListChanged();
}
