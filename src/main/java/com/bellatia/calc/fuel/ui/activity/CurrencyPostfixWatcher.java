/*
 * Keeps the currency postfix setting equal to the text field: each text change writes the field's
 * whole current text to the default shared preferences under "setting_my_currency_postfix", so the
 * stored value follows every edit as it happens. The before-change and after-change callbacks do
 * nothing.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;

final class CurrencyPostfixWatcher implements TextWatcher {
	final SettingsActivity activity;
	final Context context;

	CurrencyPostfixWatcher(SettingsActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();

		// Without a context the edit is not saved, and the preference keeps its last stored value.
		if (context != null) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			if (text != null)
				editor.putString("setting_my_currency_postfix", text);
			editor.commit();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
}
