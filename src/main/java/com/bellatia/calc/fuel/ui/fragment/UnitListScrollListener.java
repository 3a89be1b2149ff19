package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.ui.view.ListScrollListener;

// What to do when the unit list of each page is scrolled.
final class UnitListScrollListener implements ListScrollListener
{
    final UnitFragment fragment;

    UnitListScrollListener(final UnitFragment unitFragment)
    {
        this.fragment = unitFragment;
    }

    @Override
    public void onListScrolled()
    {
        fragment.hideKeypad();
    }
}
