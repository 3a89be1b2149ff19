package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.ui.view.ValueTouchListener;

// What to do when the value of each page is touched.
final class UnitValueTouchListener implements ValueTouchListener
{
    final UnitFragment fragment;

    UnitValueTouchListener(final UnitFragment unitFragment)
    {
        this.fragment = unitFragment;
    }

    @Override
    public void onValueTouched()
    {
        // Touching a value shows the keypad, which does nothing in landscape.
        fragment.showKeypad();
    }
}
