/*
 * Names the two sides of a conversion, UNIT_A and UNIT_B.
 */
package com.bellatia.calc.fuel.ui.fragment;

public enum UnitSide
{
    UNIT_A,
    UNIT_B
}
