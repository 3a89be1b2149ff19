/*
 * When the calculation engine reports a finished calculation, logs it and asks
 * CalculatorFragment's history fragment to update its visibility, skipping that step while no
 * history fragment is set.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.engine.OnCalcListener;
import com.bellatia.calc.fuel.log.AppLog;

final class CalcListener implements OnCalcListener {
    private final CalculatorFragment fragment;

    CalcListener(CalculatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCalc() {
        AppLog.log("CalculatorFragment", "OnCalcListener, onCalc");
        if (fragment.historyFragment != null) {
            fragment.historyFragment.updateVisibility();
        }
    }
}
