/*
 * Runnable that finishes a rate download: it reaches the fragment through the callback's
 * refreshRunnable chain, refreshes rates and rate info on a zero result, and stops the refresh
 * icon's animation.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.log.AppLog;

// Reloads the exchange rates when mode is 0, then stops the refresh animation
final class ExchangeUpdateTask implements Runnable {
    final RatesLoadedCallback owner;
    final int result;

    ExchangeUpdateTask(RatesLoadedCallback callback, int result) {
        owner = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        if (result == 0) {
            AppLog.debug("ExchangeFragment", "onDownloadCurrencyFiles, updateCurrencyRateList, UPDATE_EXCHANGE");
            owner.refreshRunnable.fragment.updateRates();
            owner.refreshRunnable.fragment.updateRateInfo(false);
        }
        // Runs for any result, so the animation stops even when the result is non-zero.
        owner.refreshRunnable.fragment.refreshImageView.clearAnimation();
    }
}
