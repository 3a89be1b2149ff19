/*
 * Hides the keypad when the user starts dragging the rate list. Flings and idle states are
 * ignored, and onScroll does nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.widget.AbsListView;

final class RateListScrollListener implements AbsListView.OnScrollListener {
    final ExchangeFragment fragment;

    RateListScrollListener(ExchangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // hideKeypad itself skips landscape and a keypad that is already hidden.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            fragment.hideKeypad();
        }

    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
