/*
 * Callback that receives the unit index the user chose as the standard unit from the unit menu.
 */
package com.bellatia.calc.fuel.ui.adapter;

public interface UnitSelectListener {
	public void onSelect(int unitIndex);
}
