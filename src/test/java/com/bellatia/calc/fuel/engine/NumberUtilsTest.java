/*
 * Checks the number formatting helpers directly and through the VAT and discount screens. The
 * default locale is saved and set to US before each test and restored after, so grouping
 * separators, decimal points and locale-based defaults do not depend on the machine running the
 * tests.
 */
package com.bellatia.calc.fuel.engine;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.ui.activity.MainActivity;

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
    public void setUp() throws Exception {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        TestApp.reset();
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        TestApp.reset();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void groupsTheIntegerPartAndKeepsTheTypedFraction() {
        assertEquals("1,234,567.05", NumberUtils.formatGroupedNumber("1234567.05"));
        // A trailing decimal point with no digits after it is kept in the grouped form.
        assertEquals("1,000.", NumberUtils.formatGroupedNumber("1000."));
    }

    @Test
    public void formatsMoneyWithTheCurrencyAffixesOfThePrefs() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("setting_my_currency_prefix", "$")
                .putString("setting_my_currency_postfix", " USD")
                .commit();

        // The prefix and postfix come from the preferences; 1234.5 keeps its single decimal, so
        // the 2 does not pad a trailing zero.
        assertEquals("$1,234.5 USD", NumberUtils.formatCurrency(1234.5, 2));
    }

    @Test
    public void formatsANumberWrittenWithoutItsLeadingZero() {
        // A value starting with "." gets a leading zero in both the short and the grouped format.
        assertEquals("0.5", NumberUtils.formatNumberShort(".5", false));
        assertEquals("0.5", NumberUtils.formatGroupedNumber(".5"));
    }

    @Test
    public void theVatCalculatorRoundsAHalfCentUp() {
        Locale.setDefault(new Locale("en", "AU")); // a 10 % VAT by default
        MainActivity activity = TestApp.start("vat");
        TestApp.keys(activity, R.id.vat_net_amount_edittext, "2.05");
        // 2.05 × 10% = 0.205, a half cent that rounds up to 0.21; the gross is 2.05 + 0.21 = 2.26.
        assertEquals("$0.21", text(activity, R.id.vat_vat_amount_edittext));
        assertEquals("$2.26", text(activity, R.id.vat_gross_amount_edittext));
    }

    @Test
    public void theDiscountPriceKeepsATenDigitNumber() {
        MainActivity activity = TestApp.start("discount");
        TestApp.keys(activity, R.id.discount_principal_edittext, "3000000000");
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), and the field must still show
        // it unchanged, grouped.
        assertEquals("$3,000,000,000", text(activity, R.id.discount_principal_edittext));
    }
}
