/*
 * Display formats for numeric fields: plain number, currency or percent.
 */
package com.bellatia.calc.fuel.ui.control;

public enum FormatType {
    NUMBER, CURRENCY, PERCENT
}
