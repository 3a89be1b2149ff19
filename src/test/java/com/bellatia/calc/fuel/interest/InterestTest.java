/*
 * Drives the interest screen through these cases: lump and installment deposits, the modes that
 * solve for a target, a period or a rate, compounding with an initial deposit, a Korean tax
 * option, the history row menu, and restoring inputs on restart. setUp fixes the US locale, so
 * amounts read as "$1,000,000", and switches on Robolectric's real spinner selection and touch
 * mode. tearDown restores the locale and clears the property. Because a spinner then reports its
 * choice only after a layout, select waits with TestApp.settle rather than idle. Inputs go through
 * TestApp.keys with key strings such as "C6=" and "15.4=", where '=' computes.
 */
package com.bellatia.calc.fuel.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.control.MultiEditText;
import com.bellatia.calc.fuel.ui.fragment.InterestFragment;
import com.bellatia.calc.fuel.ui.fragment.InterestHistoryFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InterestTest {
    /**
     * Spinner positions used below, named for the choice each selects in the savings type,
     * interest type and calc type spinners.
     */
    private static final int TIME_DEPOSIT = 1, MONTHLY_COMPOUNDING = 3;
    private static final int FUTURE_VALUE = 1, CALC_PERIOD = 2, CALC_INTEREST = 3;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // The default locale is saved here so tearDown can put it back.
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        // a spinner reports its selection on layout, as on a device, not at once inside setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // the user taps: in touch mode a list keeps the focus in its header's fields
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        Locale.setDefault(locale);
        TestApp.reset();
    }

    private static void select(MainActivity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        TestApp.settle(a);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Selects a time deposit and types the four inputs without '='. It returns the activity so the
     * caller can add the closing key, as in keys(lumpDeposit(...), 0, "=").
     */
    private static MainActivity lumpDeposit(MainActivity a, String deposit, String period, String rate, String tax) {
        select(a, R.id.savings_type_spinner, TIME_DEPOSIT);
        TestApp.keys(a, R.id.deposit_edittext, deposit);
        TestApp.keys(a, R.id.period_edittext, period);
        TestApp.keys(a, R.id.interest_rate_edittext, rate);
        TestApp.keys(a, R.id.tax_rate_edittext, tax);
        return a;
    }

    @Test
    public void lumpDepositThroughTheKeypad() {
        MainActivity a = TestApp.start("interest");
        assertTrue(TestApp.content(a) instanceof InterestFragment);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.right_drawer) instanceof InterestHistoryFragment);

        // 1,000,000 at 3% for 12 months earns 30,000. Tax at 15.4% is 4,620, leaving 25,380 and a
        // total of 1,025,380.
        TestApp.keys(lumpDeposit(a, "1000000", "12", "3", "15.4"), 0, "=");

        assertTrue(a.findViewById(R.id.result_layout).isShown());
        assertFalse(a.findViewById(R.id.keypad_view).isShown());
        assertEquals("$1,000,000", text(a, R.id.total_principal_textview));
        assertEquals("$30,000", text(a, R.id.pre_tax_interest_textview));
        assertEquals("$4,620", text(a, R.id.taxes_textview));
        assertEquals("$25,380", text(a, R.id.after_tax_interest_textview));
        assertEquals("$1,025,380", text(a, R.id.total_savings_textview));
        assertEquals("3%", text(a, R.id.apr_textview));
        // TestApp.history gives the drawer's list, which now holds the one computed row.
        assertEquals(1, TestApp.history(a).getAdapter().getCount());
    }

    @Test
    public void installmentSavingsCountEveryMonthUnlessTheFirstIsIgnored() {
        MainActivity a = TestApp.start("interest");
        // With the default savings type, 100,000 goes in each month, and 12 payments make
        // 1,200,000.
        TestApp.keys(a, R.id.deposit_edittext, "100000");
        TestApp.keys(a, R.id.period_edittext, "12");
        TestApp.keys(a, R.id.interest_rate_edittext, "3");
        TestApp.keys(a, R.id.tax_rate_edittext, "15.4=");
        assertEquals("$1,200,000", text(a, R.id.total_principal_textview));
        // Interest counts each payment for the months it stays in: 100,000 × 3% / 12 = 250 per
        // payment-month, and 250 × (12 + 11 + … + 1) = 250 × 78 = 19,500. After the 3,003 tax the
        // total is 1,216,497.
        assertEquals("$19,500", text(a, R.id.pre_tax_interest_textview));
        assertEquals("$1,216,497", text(a, R.id.total_savings_textview));

        // the box recomputes the results while they show
        a.findViewById(R.id.ignore_first_month_checkbox).performClick();
        TestApp.settle(a);
        // Ignoring the first month leaves 11 payments, or 1,100,000, and 250 × 66 = 16,500 of
        // interest.
        assertEquals("$1,100,000", text(a, R.id.total_principal_textview));
        assertEquals("$16,500", text(a, R.id.pre_tax_interest_textview));
    }

    @Test
    public void eachSolveForModeFillsItsEmptyField() {
        MainActivity a = TestApp.start("interest");
        select(a, R.id.savings_type_spinner, TIME_DEPOSIT);
        select(a, R.id.calc_type_spinner, CALC_INTEREST);
        // In the rate mode the rate field holds the answer and is disabled for typing.
        assertFalse(a.findViewById(R.id.interest_rate_edittext).isEnabled());
        TestApp.keys(a, R.id.deposit_edittext, "1029190");
        TestApp.keys(a, R.id.monthly_deposit_edittext, "1000000");
        TestApp.keys(a, R.id.period_edittext, "12");
        TestApp.keys(a, R.id.tax_rate_edittext, "15.4=");
        // The deposit field holds the target total, so 29,190 after tax on 1,000,000 at 15.4% tax
        // means 29,190 / 846,000 = 3.4503%, shown as 3.45%. The after-tax interest is recomputed
        // from the rounded rate: 1,000,000 × 0.0345 × 0.846 = 29,187.
        assertEquals("3.45%", text(a, R.id.interest_rate_edittext));
        assertEquals("$29,187", text(a, R.id.after_tax_interest_textview));

        TestApp.showKeypad(a);
        TestApp.keys(a, R.id.deposit_edittext, "CC"); // C clears the field, then AC all of them
        select(a, R.id.calc_type_spinner, CALC_PERIOD);
        // A target of 1,025,380, the lump case's total, at 3% solves back to 12 months.
        TestApp.keys(a, R.id.deposit_edittext, "1025380");
        TestApp.keys(a, R.id.monthly_deposit_edittext, "1000000");
        TestApp.keys(a, R.id.interest_rate_edittext, "3");
        TestApp.keys(a, R.id.tax_rate_edittext, "15.4=");
        // getNumber reads the solved period as a number rather than as display text.
        assertEquals(12.0, ((MultiEditText) a.findViewById(R.id.period_edittext)).getNumber(), 0);

        // with the results on show, another mode solves at once
        select(a, R.id.calc_type_spinner, FUTURE_VALUE);
        assertEquals("$1,000,000", text(a, R.id.monthly_deposit_edittext));
        assertEquals("$1,025,380", text(a, R.id.total_savings_textview));
    }

    @Test
    public void aCompoundTargetIsMetAfterTaxWithoutTheHiddenInitialDeposit() {
        MainActivity a = TestApp.start("interest");
        a.findViewById(R.id.initial_deposit_option_checkbox).performClick();
        TestApp.keys(a, R.id.initial_deposit_edittext, "500000");
        select(a, R.id.interest_type_spinner, MONTHLY_COMPOUNDING);
        select(a, R.id.calc_type_spinner, FUTURE_VALUE);
        // The future value mode hides the initial deposit field, and the results leave it out: 12
        // × 100,000 = 1,200,000 of principal, with no 500,000 added.
        assertFalse(a.findViewById(R.id.initial_deposit_edittext).isShown());
        TestApp.keys(a, R.id.deposit_edittext, "1216649.17");
        TestApp.keys(a, R.id.period_edittext, "12");
        TestApp.keys(a, R.id.interest_rate_edittext, "3");
        TestApp.keys(a, R.id.tax_rate_edittext, "15.4=");

        // The solved monthly deposit is the one that reaches 1,216,649.17 after tax with monthly
        // compounding.
        assertEquals("$100,000", text(a, R.id.monthly_deposit_edittext));
        assertEquals("$1,200,000", text(a, R.id.total_principal_textview));
        assertEquals("$1,216,649.17", text(a, R.id.total_savings_textview));
    }

    @Test
    public void koreanTaxComesFromItsSpinnerAndLabelsTheHistoryRow() {
        // Set before start, so the screen is built for the Korean locale, where the tax comes from
        // a spinner and the rate field is hidden.
        Locale.setDefault(Locale.KOREA);
        MainActivity a = TestApp.start("interest");
        assertFalse(a.findViewById(R.id.tax_rate_edittext_layout).isShown());
        select(a, R.id.tax_rate_spinner, 1);
        TestApp.keys(lumpDeposit(a, "1000000", "12", "3", ""), 0, "=");
        // 30,000 of interest less the 2,850 tax from spinner position 1 gives 1,027,150, with no
        // typed rate.
        assertEquals("2,850원", text(a, R.id.taxes_textview));
        assertEquals("1,027,150원", text(a, R.id.total_savings_textview));

        ViewGroup chips = (ViewGroup) TestApp.history(a).getChildAt(0).findViewById(R.id.inputs_layout);
        // The sixth chip among the row's inputs names the chosen tax type.
        TextView taxChip = (TextView) chips.getChildAt(5).findViewById(R.id.text_textview);
        assertEquals(a.getResources().getStringArray(R.array.tax_type_array)[1], taxChip.getText().toString());
    }

    @Test
    public void historySendsARowBackWithItsModeAndInputs() {
        MainActivity a = TestApp.start("interest");
        select(a, R.id.savings_type_spinner, TIME_DEPOSIT);
        select(a, R.id.calc_type_spinner, CALC_INTEREST);
        TestApp.keys(a, R.id.deposit_edittext, "1029190");
        TestApp.keys(a, R.id.monthly_deposit_edittext, "1000000");
        TestApp.keys(a, R.id.period_edittext, "12");
        TestApp.keys(a, R.id.tax_rate_edittext, "15.4=");
        // another row in another mode that fills the deposit field, under a compound type with a shorter mode list
        TestApp.showKeypad(a);
        select(a, R.id.savings_type_spinner, 0);
        select(a, R.id.interest_type_spinner, MONTHLY_COMPOUNDING);
        select(a, R.id.calc_type_spinner, FUTURE_VALUE);
        // The leading 'C' empties the deposit field before the new target is typed.
        TestApp.keys(a, R.id.deposit_edittext, "C1216649.17");
        TestApp.keys(a, R.id.interest_rate_edittext, "C3=");
        assertEquals("$100,000", text(a, R.id.monthly_deposit_edittext));

        ListView list = TestApp.history(a);
        assertEquals(2, list.getAdapter().getCount());
        TestApp.rowMenu(list, 1, 1); // the older row: send to calculator
        TestApp.settle(a);

        assertFalse(a.isRightDrawerOpen());
        assertEquals(TIME_DEPOSIT, ((Spinner) a.findViewById(R.id.savings_type_spinner)).getSelectedItemPosition());
        // The older row restores its own savings, interest and calc types, even though the calc
        // mode list differed under the compound type set just before.
        assertEquals(0, ((Spinner) a.findViewById(R.id.interest_type_spinner)).getSelectedItemPosition());
        assertEquals(CALC_INTEREST, ((Spinner) a.findViewById(R.id.calc_type_spinner)).getSelectedItemPosition());
        assertEquals("$1,000,000", text(a, R.id.monthly_deposit_edittext));
        assertEquals("3.45%", text(a, R.id.interest_rate_edittext));
        // '=' recomputes from the restored inputs: the 3.45% rate yields 1,029,187, and no new row
        // is added.
        TestApp.keys(a, R.id.deposit_edittext, "=");
        assertEquals("$1,029,187", text(a, R.id.total_savings_textview));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void historyRowMenuKeepsAMemoCopiesSharesAndDeletes() {
        MainActivity a = TestApp.start("interest");
        TestApp.keys(lumpDeposit(a, "1000000", "12", "3", "15.4"), 0, "=");
        TestApp.showKeypad(a);
        // Six months give 1,000,000 × 3% × 6 / 12 = 15,000, tax 2,310 and a total of 1,012,690;
        // the copy of row 0 shows this total, so the newest row comes first.
        TestApp.keys(a, R.id.period_edittext, "C6=");
        ListView list = TestApp.history(a);
        assertEquals(2, list.getAdapter().getCount());

        AlertDialog memo = TestApp.rowMenu(list, 0, 0);
        ((EditText) ((ViewGroup) shadowOf(memo).getView()).getChildAt(0)).setText("Bank A");
        memo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.settle(a);
        assertEquals("Bank A", ((TextView) list.getChildAt(0).findViewById(R.id.memo_textview)).getText().toString());

        TestApp.rowMenu(list, 0, 2);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("[Bank A]") && copied.contains("$1,012,690"));

        TestApp.rowMenu(list, 0, 3);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(copied, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        TestApp.rowMenu(list, 0, 4);
        TestApp.settle(a);
        assertEquals(1, list.getAdapter().getCount());

        // Here rowMenu hands back the delete-all confirmation, whose positive button confirms.
        TestApp.rowMenu(list, 0, 5).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.settle(a);
        assertEquals(0, list.getAdapter().getCount());
        // The empty text is looked up inside the right drawer.
        assertTrue(a.findViewById(R.id.right_drawer).findViewById(R.id.history_empty_textview).isShown());
    }

    @Test
    public void restartBringsInputsAndResultsBackOnlyWhileLastInputsAreKept() {
        MainActivity a = TestApp.start("interest");
        a.findViewById(R.id.initial_deposit_option_checkbox).performClick();
        a.findViewById(R.id.ignore_first_month_checkbox).performClick();
        TestApp.keys(a, R.id.initial_deposit_edittext, "500000");
        TestApp.keys(a, R.id.deposit_edittext, "100000");
        TestApp.keys(a, R.id.period_edittext, "12");
        TestApp.keys(a, R.id.interest_rate_edittext, "3=");
        // The initial 500,000 plus 11 counted payments of 100,000 make 1,600,000.
        assertEquals("$1,600,000", text(a, R.id.total_principal_textview));

        // A new start with default settings restores both boxes, the fields and the shown results.
        MainActivity b = TestApp.start("interest");
        TestApp.settle(b);
        assertTrue(((CheckBox) b.findViewById(R.id.initial_deposit_option_checkbox)).isChecked());
        assertTrue(((CheckBox) b.findViewById(R.id.ignore_first_month_checkbox)).isChecked());
        assertEquals("$500,000", text(b, R.id.initial_deposit_edittext));
        assertTrue(b.findViewById(R.id.result_layout).isShown());
        assertEquals("$1,600,000", text(b, R.id.total_principal_textview));
        // The 16,500 from 11 payments plus 500,000 × 3% = 15,000 on the initial deposit for the
        // year gives 31,500.
        assertEquals("$31,500", text(b, R.id.pre_tax_interest_textview));

        // With keeping last inputs switched off, the next start shows empty fields, an unchecked
        // box and the keypad.
        PreferenceManager.getDefaultSharedPreferences(b).edit().putBoolean("setting_keep_last_input_onoff", false).commit();
        MainActivity c = TestApp.start("interest");
        TestApp.settle(c);
        assertEquals("", text(c, R.id.deposit_edittext));
        assertFalse(((CheckBox) c.findViewById(R.id.initial_deposit_option_checkbox)).isChecked());
        assertTrue(c.findViewById(R.id.keypad_view).isShown());
    }
}
