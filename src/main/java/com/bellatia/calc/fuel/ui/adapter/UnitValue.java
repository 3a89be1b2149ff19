/*
 * One converted value and the position of its unit in the page's locale-ordered unit list.
 */
package com.bellatia.calc.fuel.ui.adapter;

public final class UnitValue {
	public double value;
	int unitIndex;
	
	public UnitValue(int unitIndex, double value) {
		this.unitIndex = unitIndex;
		this.value = value;
	}
	
}
