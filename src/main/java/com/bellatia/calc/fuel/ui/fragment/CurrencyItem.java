/*
 * Plain mutable holder for a currency's code, display name and favorite flag.
 */
package com.bellatia.calc.fuel.ui.fragment;

public final class CurrencyItem {
    public String code;
    public String name;
    public boolean favorite;

    public CurrencyItem(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
