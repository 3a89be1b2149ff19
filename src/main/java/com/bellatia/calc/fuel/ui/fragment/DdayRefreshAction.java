/*
 * Called by the edit fragment after its data changes: it redraws the list, calls
 * MainActivity.showContent and shows the add hint if the table is now empty.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;

final class DdayRefreshAction implements RefreshListener {
    final DdayFragment owner;

    DdayRefreshAction(DdayFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onRefresh() {
        owner.adapter.refresh();
        ((MainActivity) owner.activity).showContent();
        if (DdayTable.getInstance(owner.context).count(owner.context) == 0) {
            owner.showAddHintView();
        }
    }
}
