/*
 * Store choices that Application.openMarket switches on to form links.
 */
package com.bellatia.calc.fuel.utils;

public enum StoreType {
    GOOGLEPLAY, TSTORE, XIAOMI, AMAZON
}
