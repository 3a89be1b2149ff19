package com.bellatia.calc.fuel.engine;

// Told when a calculation was added to the history
public interface OnCalcListener {
    /**
     * Carries no data about the added calculation.
     */
    void onCalc();
}
