/*
 * Runs on the UI thread and writes the totals from TotalsTask into ShoppingFragment's
 * selected-count title, total and selected-sum views.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.engine.NumberUtils;

final class TotalsUiUpdater implements Runnable {
    final TotalsTask task;
    final double[] totals;

    TotalsUiUpdater(TotalsTask task, double[] totals) {
        this.task = task;
        this.totals = totals;
    }

    @Override
    public void run() {
        // Skips the update if the fragment was removed while the totals were being computed.
        if (!task.fragment.isAdded())
            return;

        task.fragment.selSumTitleTextView.setText(task.fragment.getString(R.string.shop_n_item_selected, (int) totals[0]));
        task.fragment.sumTextView.setText(NumberUtils.formatCurrency(totals[1], 2));
        task.fragment.selSumTextView.setText(NumberUtils.formatCurrency(totals[2], 2));
    }
}
