/*
 * Saves the VAT rate field as it is typed: each text change calls AppPrefs.saveVatValues with the
 * field's value in the first argument and null in the other five.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.prefs.AppPrefs;

final class VatRateWatcher implements TextWatcher
{
    final VatFragment fragment;

    VatRateWatcher(final VatFragment vatFragment)
    {
        this.fragment = vatFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Reads the field's getValue rather than s, so what is stored is the field's own value.
        AppPrefs.saveVatValues(fragment.mContext, fragment.vatRateEdit.getValue(), null, null, null, null, null);
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
