/*
 * Text watcher whose three callbacks are all empty; it keeps a calculator fragment reference but
 * never reads or changes it, so attaching it adds no behaviour to text edits.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class NoOpTextWatcher implements TextWatcher
{
    final CalculatorFragment fragment;

    NoOpTextWatcher(final CalculatorFragment calculatorFragment)
    {
        this.fragment = calculatorFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
