package com.bellatia.calc.fuel.engine;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NumberUtilsTest {
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void groupsTheIntegerPartAndKeepsTheTypedFraction() {
        assertEquals("1,234,567.05", NumberUtils.formatGroupedNumber("1234567.05"));
        assertEquals("1,000.", NumberUtils.formatGroupedNumber("1000."));
    }

    @Test
    public void formatsMoneyWithTheCurrencyAffixesOfThePrefs() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("setting_my_currency_prefix", "$")
                .putString("setting_my_currency_postfix", " USD")
                .commit();

        assertEquals("$1,234.5 USD", NumberUtils.formatCurrency(1234.5, 2));
    }
}
