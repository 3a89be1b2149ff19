package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.FuelHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.OnFuelHistoryListener;

final class HistoryItemListener implements OnFuelHistoryListener {
    final FuelHistoryFragment fragment;

    HistoryItemListener(FuelHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int position) {
        MainActivity activity = (MainActivity) fragment.getSafeActivity();
        if (activity == null)
            return;
        activity.setFuelIndex(position);
        activity.showContent();
    }

    @Override
    public final void onItemDelete(int position) {
        FuelHistoryTable.getInstance(fragment.context).delete(fragment.context, position);
        fragment.refreshVisibility();
    }

    @Override
    public final void onClearAll() {
        fragment.confirmDelete();
    }
}
