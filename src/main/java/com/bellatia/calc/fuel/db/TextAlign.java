/*
 * Alignment positions; RIGHT_BOTTOM matches the Dday text_align column's default text.
 */
package com.bellatia.calc.fuel.db;

public enum TextAlign {
    LEFT_TOP,
    LEFT_BOTTOM,
    RIGHT_TOP,
    RIGHT_BOTTOM,
    CENTER_TOP,
    CENTER_BOTTOM,
    CENTER;
}
