/*
 * Calls the unit page's refresh whenever its spinner reports a selection, including the first
 * selection Android reports after the adapter is set. Clearing the selection does nothing.
 */
package com.bellatia.calc.fuel.ui.view;

import android.view.View;
import android.widget.AdapterView;

// A new "from" unit: the values are converted again
final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final UnitPageView page;

    SpinnerSelectionListener(UnitPageView page) {
        this.page = page;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        page.refresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
