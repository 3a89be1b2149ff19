package com.bellatia.calc.fuel.ui.control;

public interface PremiumDialogListener {
    /**
     * Called only when the buy button of PremiumDialog is pressed.
     */
    void onPurchase();
}
