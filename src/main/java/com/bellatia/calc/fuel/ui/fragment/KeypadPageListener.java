/*
 * Page listener for the calculator keypad pager that acts once per drag past the halfway point. In
 * portrait, while AppPrefs reports the keypad-page flag as unset, it stores that flag as true in
 * the default shared preferences. It then reloads the saved calculator expression into the
 * fragment's calculator and shows it.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.libjee.utils.DeviceCompat;

final class KeypadPageListener implements ViewPager.OnPageChangeListener
{
    final CalculatorFragment fragment;

    KeypadPageListener(final CalculatorFragment calculatorFragment)
    {
        this.fragment = calculatorFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // positionOffset runs from 0 to 1 between two pages, so a drag at 0.6 enters this block
        // and one at 0.4 does not.
        if (positionOffset > 0.5f && DeviceCompat.isPortrait() && !AppPrefs.isCalcKeypadPageXp(fragment.context)) {
            final Context context = fragment.context;
            if (context != null) {
                // commit() writes synchronously, unlike apply(), so the flag is stored before the
                // expression is reloaded.
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_calc_keypad_page_xp", true);
                editor.commit();
            }
            // Shows the calculator's display after loading rather than the stored string, so the
            // view matches the calculator's own state.
            fragment.calculator.setDisplay(AppPrefs.getCalcExpression(fragment.context));
            fragment.showExpression(fragment.calculator.getDisplay());
        }
    }

    @Override
    public void onPageSelected(int position)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
}
