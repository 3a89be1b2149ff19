/*
 * Computes list totals on a worker thread and posts them to the UI thread as a TotalsUiUpdater.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.fuel.engine.NumberUtils;

final class TotalsTask implements Runnable {

    final ShoppingFragment fragment;

    TotalsTask(ShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        double sum = 0d;
        double selSum = 0d;
        int selCnt = 0;
        for (ShoppingDetailRow dr : fragment.items) {
            double cost = NumberUtils.parseDoubleOrZero(dr.cost);
            sum += cost;
            if (dr.selected) {
                selSum += cost;
                selCnt++;
            }
        }
        // Packed as {selCnt, sum, selSum}; TotalsUiUpdater reads them by these indexes and casts
        // the count back to int.
        final double[] totals = new double[] { selCnt, sum, selSum };

        fragment.currentActivity().runOnUiThread(new TotalsUiUpdater(this, totals));
    }
}
