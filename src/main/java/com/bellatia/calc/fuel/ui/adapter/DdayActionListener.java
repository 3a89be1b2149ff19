/*
 * Callbacks for a chosen D-day row id or a finished row action.
 */
package com.bellatia.calc.fuel.ui.adapter;

public interface DdayActionListener {

    void onItemSelected(int rowId);

    void onActionPerformed();
}
