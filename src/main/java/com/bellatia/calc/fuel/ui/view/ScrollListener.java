/*
 * Passes the start of a touch-driven scroll on a unit page's list to the page's
 * ListScrollListener, if one is set. Other scroll states and scroll positions are ignored.
 */
package com.bellatia.calc.fuel.ui.view;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
    final UnitPageView page;

    ScrollListener(UnitPageView page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && page.mListScrollListener != null) {
            page.mListScrollListener.onListScrolled();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
