/*
 * Three alignment values, LEFT, RIGHT and NONE, for callers to choose from.
 */
package com.bellatia.libjee.ui;

public enum Alignment {
    LEFT,
    RIGHT,
    NONE
}
