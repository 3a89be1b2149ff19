/*
 * Drives the loan calculator through Robolectric as a user would: each test starts the activity
 * with TestApp, types principal, months and annual rate, computes, and reads the formatted results
 * and the schedule rows back from the views. The helpers loan, select, text and scheduleRow wrap
 * those steps. The default locale is pinned to US so that every amount compares against "$" with
 * comma grouping. The history drawer and its row menu are checked, and so is restoring inputs and
 * results after a restart. All six tests use a loan of 1,000,000 over 12 months at 5%, so the
 * first month's interest is 1,000,000 × 0.05 / 12 = 4,166.67 throughout.
 */
package com.bellatia.calc.fuel.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.fragment.LoanFragment;
import com.bellatia.calc.fuel.ui.fragment.LoanHistoryFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LoanTest {
    /**
     * Positions in the repayment-type spinner. Tests that never select a position get the
     * equal-payment schedule, which is the one checked at position 0.
     */
    private static final int LEVEL_PRINCIPAL = 1, BALLOON = 2;
    /**
     * The default locale found before the test, put back in tearDown so that the US locale set
     * here does not leak into other test classes.
     */
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        // Starts from a clean TestApp state, so that history rows and saved inputs from an earlier
        // test are not seen here.
        TestApp.reset();
        locale = Locale.getDefault();
        // The expected strings such as "$85,607.48" depend on US currency formatting.
        Locale.setDefault(Locale.US);
        // a spinner reports its selection on layout, as on a device, not at once inside setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // the user taps: in touch mode a list keeps the focus in its header's fields
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the set-up in reverse order, then resets TestApp again so that the next test
        // class also starts clean.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        Locale.setDefault(locale);
        TestApp.reset();
    }

    /**
     * Opens the loan screen and types the three inputs without computing, so a caller can still
     * change the repayment type or the interest-only period before pressing "=".
     */
    private static MainActivity loan(String principal, String months, String rate) {
        MainActivity a = TestApp.start("loan");
        TestApp.keys(a, R.id.principal_edittext, principal);
        TestApp.keys(a, R.id.period_edittext, months);
        TestApp.keys(a, R.id.int_rate_edittext, rate);
        return a;
    }

    /**
     * Picks a repayment type, then settles so that the selection, which the spinner reports only
     * on layout, reaches the fragment and recomputes the shown results.
     */
    private static void select(MainActivity a, int position) {
        ((Spinner) a.findViewById(R.id.repay_type_spinner)).setSelection(position);
        TestApp.settle(a);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The schedule's row (1 = the column titles, 2 = the first month) as "no|payment|principal|interest|balance". */
    private static String scheduleRow(MainActivity a, int row) {
        ListView list = (ListView) a.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        // Headers come first in the adapter, so index headerCount is the column-title row (row 1)
        // and row n is at headerCount - 1 + n. Row 13 is therefore month 12.
        View v = adapter.getView(list.getHeaderViewsCount() - 1 + row, null, list);
        StringBuilder sb = new StringBuilder();
        // Joins the five cells of the row in column order, with no separator before the first one.
        for (int id : new int[]{R.id.no_textview, R.id.payment_textview, R.id.principal_textview, R.id.interest_textview,
                R.id.balance_textview})
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
        return sb.toString();
    }

    @Test
    public void equalPaymentsThroughTheKeypadWithTheirSchedule() {
        MainActivity a = loan("1000000", "12", "5");
        assertTrue(TestApp.content(a) instanceof LoanFragment);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.right_drawer) instanceof LoanHistoryFragment);
        TestApp.keys(a, 0, "=");

        assertTrue(a.findViewById(R.id.result_layout).isShown());
        assertFalse(a.findViewById(R.id.keypad_view).isShown());
        // A payment of 85,607.48 on 1,000,000 at 5/12% a month over 12 months. Month 1 splits it
        // into 4,166.67 of interest and 81,440.81 of principal, which leaves 918,559.19.
        assertEquals("$85,607.48", text(a, R.id.monthly_payment_textview));
        // the last month settles the rounding left by the rounded payment: 85,607.50
        assertEquals("$1,027,289.78", text(a, R.id.total_payment_textview));
        assertEquals("$27,289.78", text(a, R.id.total_interest_textview));
        // The average monthly interest: 27,289.78 / 12 = 2,274.148, shown as 2,274.15.
        assertEquals("$2,274.15", text(a, R.id.monthly_interest_textview));

        assertEquals("No.|Payment|Principal|Interest|Balance", scheduleRow(a, 1));
        assertEquals("1|$85,607.48|$81,440.81|$4,166.67|$918,559.19", scheduleRow(a, 2));
        assertEquals("12|$85,607.5|$85,252.28|$355.22|$0", scheduleRow(a, 13));
        // Computing adds exactly one row to the history list in the right drawer.
        assertEquals(1, TestApp.history(a).getAdapter().getCount());
    }

    @Test
    public void otherRepaymentTypesRecomputeWhileTheResultsShow() {
        MainActivity a = loan("1000000", "12", "5");
        TestApp.keys(a, 0, "=");

        // Level principal repays 1,000,000 / 12 = 83,333.33 a month. Month 1 pays that plus
        // 4,166.67 of interest, which is 87,500. Month 12 takes the leftover cents, so its
        // principal is 83,333.37.
        select(a, LEVEL_PRINCIPAL);
        assertEquals("$27,083.33", text(a, R.id.total_interest_textview));
        assertEquals("1|$87,500|$83,333.33|$4,166.67|$916,666.67", scheduleRow(a, 2));
        assertEquals("12|$83,680.59|$83,333.37|$347.22|$0", scheduleRow(a, 13));

        // A balloon loan pays interest only: 12 × 4,166.67 = 50,000.04 in total. The whole
        // principal falls due in month 12, so that month pays 1,004,166.67.
        select(a, BALLOON);
        assertEquals("$50,000.04", text(a, R.id.total_interest_textview));
        assertEquals("11|$4,166.67|$0|$4,166.67|$1,000,000", scheduleRow(a, 12));
        assertEquals("12|$1,004,166.67|$1,000,000|$4,166.67|$0", scheduleRow(a, 13));
    }

    @Test
    public void interestOnlyMonthsComeFirstAndMustBeFewerThanThePeriod() {
        MainActivity a = loan("1000000", "12", "5");
        // Three interest-only months at 4,166.67 come first. The other 9 months amortize the full
        // 1,000,000 at 113,438.76 each, which makes month 4's principal 113,438.76 − 4,166.67 =
        // 109,272.09.
        TestApp.keys(a, R.id.interest_only_period_edittext, "3=");
        assertEquals("$33,448.85", text(a, R.id.total_interest_textview));
        assertEquals("3|$4,166.67|$0|$4,166.67|$1,000,000", scheduleRow(a, 4));
        assertEquals("4|$113,438.76|$109,272.09|$4,166.67|$890,727.91", scheduleRow(a, 5));

        TestApp.showKeypad(a);
        // An interest-only period as long as the whole 12 months is refused with a toast, and the
        // keypad stays open instead of switching to the results.
        TestApp.keys(a, R.id.interest_only_period_edittext, "C12=");
        assertEquals(a.getString(R.string.alert_interest_only_period), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.keypad_view).isShown());
    }

    @Test
    @Config(qualifiers = "h640dp") // a taller screen: the inputs stand above the schedule, not in its header
    public void theTitlesExplainTheRepaymentTypesAndTheInterestOnlyPeriod() {
        MainActivity a = TestApp.start("loan");
        // With this height the inputs are not list headers, so scheduleRow would count from index
        // 0 on this layout.
        assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getHeaderViewsCount());
        a.findViewById(R.id.repay_type_title_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.loan_repay_type), shadowOf(dialog).getTitle().toString());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The repay-type help joins the descriptions of the types and ends with the balloon one.
        assertTrue(message, message.contains(a.getString(R.string.loan_repay_type_level_principal_desc))
                && message.endsWith(a.getString(R.string.loan_repay_type_ballon_payment_desc)));
        dialog.dismiss();

        a.findViewById(R.id.interest_only_period_title_layout).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.loan_interest_only_period), shadowOf(dialog).getTitle().toString());
        assertEquals(a.getString(R.string.loan_interest_only_period_desc),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void historyRowMenuKeepsAMemoCopiesSharesSendsBackAndDeletes() {
        MainActivity a = loan("1000000", "12", "5");
        TestApp.keys(a, 0, "=");
        TestApp.showKeypad(a);
        // A second calculation with 24 months, so the history holds two rows. Row 0, the newest,
        // is the 24-month loan.
        TestApp.keys(a, R.id.period_edittext, "C24=");
        ListView list = TestApp.history(a);
        assertEquals(2, list.getAdapter().getCount());

        // Row menu items by index: 0 memo, 1 back to the calculator, 2 copy, 3 share, 4 delete, 5
        // delete all. Only "delete all" asks for confirmation.
        AlertDialog memo = TestApp.rowMenu(list, 0, 0);
        ((EditText) ((ViewGroup) shadowOf(memo).getView()).getChildAt(0)).setText("Car");
        memo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.settle(a);
        assertEquals("Car", ((TextView) list.getChildAt(0).findViewById(R.id.memo_textview)).getText().toString());

        TestApp.rowMenu(list, 0, 2);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text starts with the memo in brackets, followed by the loan's details.
        assertTrue(copied, copied.startsWith("[Car]") && copied.contains("24 months"));
        TestApp.rowMenu(list, 0, 3);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Sharing wraps a send intent in a chooser, and the sent text equals what was copied.
        assertEquals(copied, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        TestApp.rowMenu(list, 1, 1); // the 12-month row back to the calculator
        TestApp.settle(a);
        assertFalse(a.isRightDrawerOpen());
        // The period field may show a unit after the number, so only the first word is compared.
        assertEquals("12", text(a, R.id.period_edittext).split(" ")[0]);
        TestApp.keys(a, R.id.principal_edittext, "=");
        assertEquals("$27,289.78", text(a, R.id.total_interest_textview));
        list = TestApp.history(a);
        // Recomputing the loan sent back from history leaves two rows, not three.
        assertEquals(2, list.getAdapter().getCount());

        TestApp.rowMenu(list, 0, 4);
        TestApp.settle(a);
        assertEquals(1, list.getAdapter().getCount());
        TestApp.rowMenu(list, 0, 5).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.settle(a);
        assertEquals(0, list.getAdapter().getCount());
        // Once no row is left, the drawer shows its empty-history text.
        assertTrue(a.findViewById(R.id.right_drawer).findViewById(R.id.history_empty_textview).isShown());
    }

    @Test
    public void restartBringsInputsAndResultsBack() {
        MainActivity a = loan("1000000", "12", "5");
        select(a, LEVEL_PRINCIPAL);
        // Both the level-principal type and a 3-month interest-only period are set before
        // computing, so the restart has to restore both.
        TestApp.keys(a, R.id.interest_only_period_edittext, "3=");
        String totalInterest = text(a, R.id.total_interest_textview);

        // A second activity started on the loan screen must show the saved inputs and the results
        // without anything being typed.
        MainActivity b = TestApp.start("loan");
        TestApp.settle(b);
        assertEquals(LEVEL_PRINCIPAL, ((Spinner) b.findViewById(R.id.repay_type_spinner)).getSelectedItemPosition());
        assertEquals("$1,000,000", text(b, R.id.principal_edittext));
        assertEquals("3", text(b, R.id.interest_only_period_edittext).split(" ")[0]);
        assertTrue(b.findViewById(R.id.result_layout).isShown());
        assertEquals(totalInterest, text(b, R.id.total_interest_textview));
        // Restored level principal with 3 interest-only months: 1,000,000 / 9 = 111,111.11 a month
        // plus 4,166.67 of interest, paid from month 4.
        assertEquals("4|$115,277.78|$111,111.11|$4,166.67|$888,888.89", scheduleRow(b, 5));
    }
}
