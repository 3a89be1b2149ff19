/*
 * Runs the VAT screen under an Australian locale unless a test sets Korean. It types into the
 * rate, gross, net and VAT fields with the keypad and checks how the other fields are filled. The
 * focused field receives the keys. The rate arrows, the Korean rounding spinners, saving with
 * RESULT and the history drawer's row menu are all driven through the activity's views. Saved rows
 * are read back from VatHistoryTable, and TestApp.reset runs before and after each test.
 */
package com.bellatia.calc.fuel.vat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.db.VatHistoryTable;
import com.bellatia.calc.fuel.db.VatHistoryTable.VatHistoryRow;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.fragment.RoundMode;
import com.bellatia.calc.fuel.ui.fragment.UnitSide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Australia: a 10 % VAT by default and dollars with 2 decimals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rAU")
public class VatTest {

    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    private static void keys(MainActivity activity, int... ids) {
        View keypad = activity.findViewById(R.id.keypad_view);
        for (int id : ids) {
            keypad.findViewById(id).performClick();
            // Idling after every click, not once at the end, lets each key's recalculation settle
            // before the next key.
            TestApp.idle();
        }
    }

    private static void focus(MainActivity activity, int id) {
        activity.findViewById(id).requestFocus();
        TestApp.idle();
    }

    /** rate | gross | net | VAT as shown */
    private static String fields(MainActivity activity) {
        String shown = "";
        for (int id : new int[]{R.id.vat_rate_edittext, R.id.vat_gross_amount_edittext,
                R.id.vat_net_amount_edittext, R.id.vat_vat_amount_edittext}) {
            // Joined with single spaces, so four empty fields give three spaces.
            shown += (id == R.id.vat_rate_edittext ? "" : " ") + ((TextView) activity.findViewById(id)).getText();
        }
        return shown;
    }

    @Test
    public void theTypedAmountFillsTheOtherTwo() {
        MainActivity activity = TestApp.start("vat");
        // The rounding layout is hidden in this locale and shown in Korean.
        assertEquals(View.GONE, activity.findViewById(R.id.unit_round_layout).getVisibility());

        keys(activity, R.id.calc_num_1_button, R.id.calc_num_1_button, R.id.calc_num_0_button);
        // Typing goes to the gross field first: $110 at 10 % gives 110 / 1.1 = $100 net and $10
        // VAT.
        assertEquals("10% $110 $100 $10", fields(activity));

        // C empties the focused field only
        focus(activity, R.id.vat_net_amount_edittext);
        keys(activity, R.id.calc_clear_button, R.id.calc_num_2_button, R.id.calc_num_0_button, R.id.calc_num_0_button);
        // From a net of 200: VAT 20, gross 220.
        assertEquals("10% $220 $200 $20", fields(activity));

        focus(activity, R.id.vat_vat_amount_edittext);
        keys(activity, R.id.calc_clear_button, R.id.calc_num_5_button);
        // From a VAT of 5 at 10 %: net 50, gross 55.
        assertEquals("10% $55 $50 $5", fields(activity));

        // "=" keeps the row; the inputs come back on restart
        keys(activity, R.id.calc_result_button);
        VatHistoryRow row = VatHistoryTable.getInstance(activity).getRows().get(0);
        // The saved row holds the bare numbers, without percent or dollar signs.
        assertEquals("10 55 50 5", row.vatRate + " " + row.grossAmount + " " + row.netAmount + " " + row.vatAmount);
        assertEquals("10% $55 $50 $5", fields(TestApp.start("vat")));
    }

    @Test
    public void theRateButtonsRecalculateFromTheFocusedAmount() {
        MainActivity activity = TestApp.start("vat");
        keys(activity, R.id.calc_num_1_button, R.id.calc_num_1_button, R.id.calc_num_0_button);

        activity.findViewById(R.id.vat_rate_up_imageview).performClick();
        // At 11 %, 110 / 1.11 = 99.099… shows as $99.1 (two decimals, trailing zero dropped), and
        // the VAT is 110 − 99.1 = 10.9.
        assertEquals("11% $110 $99.1 $10.9", fields(activity));
        activity.findViewById(R.id.vat_rate_down_imageview).performClick();
        activity.findViewById(R.id.vat_rate_down_imageview).performClick();
        // Two steps down to 9 %: 110 / 1.09 = 100.917… shows as $100.92 with $9.08 VAT, and the
        // focused gross stays as typed.
        assertEquals("9% $110 $100.92 $9.08", fields(activity));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreanVatIsRoundedToTenWonAsChosen() {
        MainActivity activity = TestApp.start("vat");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unit_round_layout).getVisibility());
        keys(activity, R.id.calc_num_1_button, R.id.calc_num_2_button, R.id.calc_num_4_button, R.id.calc_num_00_button);
        // Without the ten-won setting, 12,400 / 1.1 = 11,272.7… shows as 11,273 net and 1,127 VAT.
        assertEquals("10% 12,400원 11,273원 1,127원", fields(activity));

        ((Spinner) activity.findViewById(R.id.vat_unit_spinner)).setSelection(UnitSide.UNIT_B.ordinal());
        TestApp.idle();
        // The spinner positions follow the enum order, so ordinal() picks the entry. UNIT_B cuts
        // the VAT of 1,127.27 down to 1,120, and the net becomes 12,400 − 1,120 = 11,280.
        assertEquals("10% 12,400원 11,280원 1,120원", fields(activity));
        ((Spinner) activity.findViewById(R.id.vat_round_spinner)).setSelection(RoundMode.ROUNDING.ordinal());
        TestApp.idle();
        // With ROUNDING the same VAT rounds up to 1,130, and the net becomes 11,270.
        assertEquals("10% 12,400원 11,270원 1,130원", fields(activity));

        keys(activity, R.id.calc_result_button);
        VatHistoryRow row = VatHistoryTable.getInstance(activity).getRows().get(0);
        // The saved row keeps the chosen unit and rounding mode along with the amounts.
        assertEquals(UnitSide.UNIT_B, row.vatUnit);
        assertEquals(RoundMode.ROUNDING, row.roundMode);
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreanTypedNetAddsUpWithTheTenWonVatAndIsStoredAsShown() {
        MainActivity activity = TestApp.start("vat");
        ((Spinner) activity.findViewById(R.id.vat_unit_spinner)).setSelection(UnitSide.UNIT_B.ordinal());
        TestApp.idle();
        focus(activity, R.id.vat_net_amount_edittext);
        keys(activity, R.id.calc_num_1_button, R.id.calc_num_2_button, R.id.calc_num_3_button, R.id.calc_num_4_button);
        assertEquals("10% 1,354원 1,234원 120원", fields(activity)); // the VAT 123.4 truncated to 120

        keys(activity, R.id.calc_result_button);
        VatHistoryRow row = VatHistoryTable.getInstance(activity).getRows().get(0);
        // The stored amounts are the shown ones, 1,234 + 120 = 1,354, not 1,234 × 1.1.
        assertEquals("1354 1234 120", row.grossAmount + " " + row.netAmount + " " + row.vatAmount);
    }

    private static void choose(MainActivity activity, int item) {
        // Opens the history drawer and waits for it; a click on the first row's touch view opens
        // that row's menu.
        activity.openRightDrawerMenu();
        TestApp.settle(activity);
        ListView list = (ListView) activity.findViewById(R.id.right_drawer).findViewById(R.id.history_listview);
        list.getChildAt(0).findViewById(R.id.item_touch_view).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The menu must have six entries; these tests use 0 for the memo, 1 to load the row back,
        // 4 to delete it and 5 to delete all.
        assertEquals(6, menu.getListView().getCount());
        menu.getListView().performItemClick(null, item, item);
        TestApp.idle();
    }

    @Test
    public void historyRowsGoBackToTheCalculatorAndAreDeleted() {
        MainActivity activity = TestApp.start("vat");
        keys(activity, R.id.calc_num_1_button, R.id.calc_num_1_button, R.id.calc_num_0_button, R.id.calc_result_button);
        focus(activity, R.id.vat_net_amount_edittext);
        keys(activity, R.id.calc_clear_button, R.id.calc_num_2_button, R.id.calc_result_button);
        VatHistoryTable table = VatHistoryTable.getInstance(activity);
        assertEquals(2, table.getCount(activity));

        // The top history row is the one saved last, the $2 net entry, which item 1 later loads
        // back.
        choose(activity, 0);
        AlertDialog memo = (AlertDialog) ShadowDialog.getLatestDialog();
        // TestApp.editText finds the memo dialog's text field in its window.
        TestApp.editText(memo.getWindow().getDecorView()).setText("rent");
        memo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("rent", table.getRows().get(0).memo);

        // back to the calculator after it was cleared
        focus(activity, R.id.vat_gross_amount_edittext);
        keys(activity, R.id.calc_clear_button, R.id.calc_clear_button);
        // Two C presses in a row leave every field empty, rate included.
        assertEquals("   ", fields(activity));
        choose(activity, 1);
        TestApp.settle(activity);
        // Loading a row closes the drawer.
        assertFalse(activity.isRightDrawerOpen());
        assertEquals("10% $2.2 $2 $0.2", fields(activity));

        choose(activity, 4);
        // Deleting one row leaves the other.
        assertEquals(1, table.getCount(activity));
        choose(activity, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(0, table.getCount(activity));
        assertTrue(activity.findViewById(R.id.history_empty_textview).isShown());
    }
}
