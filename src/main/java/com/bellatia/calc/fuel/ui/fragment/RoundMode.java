/*
 * Two rounding choices, FLOOR or ROUNDING, held as enum constants.
 */
package com.bellatia.calc.fuel.ui.fragment;

public enum RoundMode
{
    FLOOR,
    ROUNDING
}
