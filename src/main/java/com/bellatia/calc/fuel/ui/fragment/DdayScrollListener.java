/*
 * Scroll listener set on DdayFragment's list; both callbacks are empty, so scrolling triggers
 * nothing beyond the list's own behavior.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.widget.AbsListView;

final class DdayScrollListener implements AbsListView.OnScrollListener {
    final DdayFragment owner;

    DdayScrollListener(DdayFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
