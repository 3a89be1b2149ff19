package com.bellatia.calc.fuel.ui.adapter;

// Choices of a currency row's menu
public interface CurrencySelectCallback {
    /**
     * Each method receives the code of the tapped currency row.
     */
    void onSetToFrom(String code);

    void onSetToTo(String code);

    void onAddToFavorites(String code);

    void onRemoveFromFavorites(String code);
}
