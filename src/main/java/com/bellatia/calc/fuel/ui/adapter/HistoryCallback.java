/*
 * Receives history events: an entry chosen with its formula and memo, one deleted by id, or all
 * cleared.
 */
package com.bellatia.calc.fuel.ui.adapter;

public interface HistoryCallback {
    void onHistoryItemSelected(String formula, String memo);
    void onHistoryItemDeleted(int id);
    void onHistoryCleared();
}
