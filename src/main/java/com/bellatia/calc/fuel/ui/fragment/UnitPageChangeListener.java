/*
 * Handles unit page selection: it writes the selected index to the default shared preferences
 * under 'last_unit_select_pos' with a synchronous commit. It then calls setupPage so currentPage
 * and the keypad follow the visible page.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.bellatia.calc.fuel.log.AppLog;

final class UnitPageChangeListener implements ViewPager.OnPageChangeListener
{
    final UnitFragment fragment;

    UnitPageChangeListener(final UnitFragment unitFragment)
    {
        this.fragment = unitFragment;
    }

    @Override
    public void onPageSelected(final int i)
    {
        AppLog.debug("UnitFragment", "onPageSelected: " + i);

        final Context context = fragment.context;
        // The context is null before onCreateView has run; the position is then not saved, but the
        // page is still set up.
        if (context != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("last_unit_select_pos", i);
            editor.commit();
        }

        // Runs on every selection, so keypad input and listeners always move to the newly visible
        // page.
        fragment.setupPage(i);
    }

    @Override
    public void onPageScrolled(final int i, final float v, final int i2)
    {

    }

    @Override
    public void onPageScrollStateChanged(final int i)
    {

    }
}
