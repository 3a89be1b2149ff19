package com.bellatia.calc.fuel.engine;

// Told when a rates request of ExchangeRates has ended: 0 when new rates came, another value when it failed
public interface RatesCallback {
    /**
     * Called once each time a rates request ends.
     */
    void onRatesLoaded(int result);
}
