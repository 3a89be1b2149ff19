package com.bellatia.calc.fuel.ui.view;

// Categories of the unit converter, in the order of its pages, its saved values and R.array.unit_title_array
public enum UnitType {
    /**
     * ordinal() indexes the pages and saved values, so reordering moves saved values and titles to
     * other categories.
     */
    LENGTH,
    AREA,
    WEIGHT,
    VOLUME,
    TEMP,
    TIME,
    SPEED,
    PRESSURE,
    FORCE,
    WORK,
    POWER,
    ANGLE,
    DATA,
    FUEL
}
