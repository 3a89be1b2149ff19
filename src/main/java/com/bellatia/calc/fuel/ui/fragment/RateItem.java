/*
 * Mutable holder for one exchange-rate row: currency code, display name, rate and favorite flag.
 */
package com.bellatia.calc.fuel.ui.fragment;

public final class RateItem {
    public String code;
    public String name;
    public double rate;
    public boolean favorite;

    public RateItem(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
