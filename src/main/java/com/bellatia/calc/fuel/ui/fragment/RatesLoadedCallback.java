/*
 * Receives the rate loader's result code and posts an ExchangeUpdateTask carrying it onto the
 * fragment's handler, so the update runs on that handler's thread.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.engine.RatesCallback;

final class RatesLoadedCallback implements RatesCallback {
    final RefreshRunnable refreshRunnable;

    RatesLoadedCallback(RefreshRunnable refreshRunnable) {
        this.refreshRunnable = refreshRunnable;
    }

    @Override
    public final void onRatesLoaded(int result) {
        refreshRunnable.fragment.handler.post(new ExchangeUpdateTask(this, result));
    }
}
