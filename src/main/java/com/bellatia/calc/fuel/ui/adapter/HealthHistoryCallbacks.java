/*
 * Host hooks for the health history menu: send a row on, delete it, or clear all.
 */
package com.bellatia.calc.fuel.ui.adapter;

public interface HealthHistoryCallbacks {
    void onHealthItemSelected(int id);
    void onHealthItemDeleted(int id);
    void onClearRequested();
}
