/*
 * Handles taps from the rate list. Choosing a currency as from or to selects it in the matching
 * spinner and reruns the conversion. Adding or removing a favorite flips the flag on the matching
 * item in both rateItems and codeItems, re-sorts both lists, reselects the spinners by code and
 * reloads the adapter.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.adapter.CurrencySelectCallback;
import com.bellatia.calc.fuel.engine.ExchangeRates;

import java.util.Iterator;

final class RateListListener implements CurrencySelectCallback {
    final ExchangeFragment fragment;

    RateListListener(ExchangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSetToFrom(String code) {
        AppLog.debug("ExchangeFragment", "onSetToFrom: " + code);
        // updateRateInfo is called directly, so the figures refresh even when the spinner already
        // sits at that position and reports no new selection.
        fragment.fromSpinner.setSelection(fragment.indexOfCurrency(code));
        fragment.updateRateInfo(true);
    }

    @Override
    public final void onSetToTo(String code) {
        AppLog.debug("ExchangeFragment", "onSetToTo: " + code);
        fragment.toSpinner.setSelection(fragment.indexOfCurrency(code));
        fragment.updateRateInfo(true);
    }

    @Override
    public final void onAddToFavorites(String code) {
        AppLog.debug("ExchangeFragment", "onAddToFavorites: " + code);

        // Only the first item with this code is flagged, because the loop stops at the match. An
        // unknown code changes nothing.
        Iterator i = fragment.rateItems.iterator();
        RateItem rateItem;
        while (i.hasNext()) {
            rateItem = (RateItem) i.next();
            if (rateItem.code.equals(code)) {
                rateItem.favorite = true;
                break;
            }
        }

        i = fragment.codeItems.iterator();
        CurrencyItem codeItem;
        while (i.hasNext()) {
            codeItem = (CurrencyItem) i.next();
            if (codeItem.code.equals(code)) {
                codeItem.favorite = true;
                break;
            }
        }

        // Codes are read before sorting because sorting moves items under the current spinner
        // positions. sortAndSelect then reselects both spinners by these codes.
        String fromCurrencyCode = fragment.getFromCode();
        String toCurrencyCode = fragment.getToCode();
        fragment.sortAndSelect(fromCurrencyCode, toCurrencyCode);

        // The adapter is handed the re-sorted list, along with the from currency's rate and the
        // current amount.
        double fromAmount = fragment.fromEditText.getNumber();
        fragment.rateAdapter.setItems(fragment.rateItems, fromCurrencyCode, toCurrencyCode,
                ExchangeRates.getRate(fromCurrencyCode), fromAmount);
    }

    @Override
    public final void onRemoveFromFavorites(String code) {
        // Mirrors onAddToFavorites, except that the flag is cleared in both lists.
        AppLog.debug("ExchangeFragment", "onRemoveFromFavorites: " + code);

        Iterator i = fragment.rateItems.iterator();
        RateItem item;
        while (i.hasNext()) {
            item = (RateItem) i.next();
            if (item.code.equals(code)) {
                item.favorite = false;
                break;
            }
        }

        i = fragment.codeItems.iterator();
        CurrencyItem codeItem;
        while (i.hasNext()) {
            codeItem = (CurrencyItem) i.next();
            if (codeItem.code.equals(code)) {
                codeItem.favorite = false;
                break;
            }
        }

        String fromCurrencyCode = fragment.getFromCode();
        String toCurrencyCode = fragment.getToCode();
        fragment.sortAndSelect(fromCurrencyCode, toCurrencyCode);

        // The same reload as after adding, so the list shows the new order.
        double fromAmount = fragment.fromEditText.getNumber();
        fragment.rateAdapter.setItems(fragment.rateItems, fromCurrencyCode, toCurrencyCode,
                ExchangeRates.getRate(fromCurrencyCode), fromAmount);
    }
}
