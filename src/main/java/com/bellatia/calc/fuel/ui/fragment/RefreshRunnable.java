/*
 * Runs one second after a refresh animation starts and asks ExchangeRates to load rates, reporting
 * back through a RatesLoadedCallback.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.engine.ExchangeRates;

final class RefreshRunnable implements Runnable {
    final ExchangeFragment fragment;

    RefreshRunnable(ExchangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ExchangeRates.requestRates(fragment.context, new RatesLoadedCallback(this));
    }
}
