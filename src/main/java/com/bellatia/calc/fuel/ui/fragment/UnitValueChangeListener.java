/*
 * Keeps the keypad result mode in step with the current page: each value change is logged and then
 * passed to updateKeypadSign, which picks mode 0 or 1 in portrait.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.view.ValueChangeListener;

final class UnitValueChangeListener implements ValueChangeListener
{
    final UnitFragment fragment;

    UnitValueChangeListener(final UnitFragment unitFragment)
    {
        this.fragment = unitFragment;
    }

    @Override
    public void onValueChanged(final String value)
    {
        AppLog.debug("UnitFragment", "onValueChanged: " + value);
        fragment.updateKeypadSign(value);
    }
}
