/*
 * Drives MainActivity's tip calculator through Robolectric as a user would: it clicks keypad keys,
 * the up and down arrows and history menu items, then checks the shown texts, view visibilities,
 * toasts and TipHistoryTable row counts. keys and click press a view and then idle the main
 * thread, so each step sees the effects of the one before. results joins the seven result fields
 * into one string, so a whole calculation is checked in one assertion. rowMenu and choose open the
 * first history row's menu and pick an item by its position. Every test runs between two
 * TestApp.reset calls.
 */
package com.bellatia.calc.fuel.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.db.TipHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TipTest {
    /**
     * Result fields in screen order: tip basis, tip, tax and total to pay, then bill, tip and
     * total per person. results() reads them in this order, so every expected string below follows
     * it too.
     */
    private static final int[] RESULTS = {R.id.result_tip_basis_textview, R.id.result_tip_amount_textview,
            R.id.result_tax_amount_textview, R.id.result_total_to_pay_textview, R.id.result_bill_per_person_textview,
            R.id.result_tip_per_person_textview, R.id.result_total_per_person_textview};

    /**
     * Runs both before and after every test, so a test neither sees nor leaves behind the shared
     * TestApp state.
     */
    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    /** Clicks the keypad's keys one by one, as a user would, letting the clear button catch up in between. */
    private static void keys(MainActivity activity, int... ids) {
        // Each id is resolved inside the keypad view only, so the click lands on the keypad's own
        // key.
        View keypad = activity.findViewById(R.id.keypad_view);
        for (int id : ids) {
            keypad.findViewById(id).performClick();
            TestApp.idle();
        }
    }

    /**
     * Clicks any view in the activity, such as the arrows outside the keypad, and then idles so
     * posted work runs before the next step.
     */
    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        TestApp.idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins the texts with single spaces. The separator is added only once something has been
     * appended, so an empty first text also drops the space before the second.
     */
    private static String results(MainActivity activity) {
        StringBuilder shown = new StringBuilder();
        for (int id : RESULTS) {
            shown.append(shown.length() == 0 ? "" : " ").append(text(activity, id));
        }
        return shown.toString();
    }

    /** Bill 100 at the default 15 %, people raised from 1 to 2, then "=". */
    private static MainActivity billOf100ForTwo() {
        MainActivity activity = TestApp.start("tip");
        // 1 then 00 types 100 into the bill field, which has focus at start.
        keys(activity, R.id.calc_num_1_button, R.id.calc_num_00_button);
        // People starts at 1, so one up click makes 2.
        click(activity, R.id.num_people_up_imageview);
        keys(activity, R.id.calc_result_button);
        // Callers assert on visibilities right after "=", so the activity is settled first.
        TestApp.settle(activity);
        return activity;
    }

    @Test
    public void billOf100At15PercentForTwoPeople() {
        MainActivity activity = billOf100ForTwo();

        assertEquals("$100 15% 2", text(activity, R.id.bill_amount_edittext) + " "
                + text(activity, R.id.tip_percent_edittext) + " " + text(activity, R.id.num_people_edittext));
        // the code shows up to the currency's 2 decimals and drops trailing zeros: 57.50 reads "$57.5"
        assertEquals("$100 $15 $0 $115 $50 $7.5 $57.5", results(activity));
        // "=" swaps the keypad for the result layout, shows the arrow back to the keypad and
        // stores one history row.
        assertEquals(View.GONE, activity.findViewById(R.id.keypad_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.keypad_back_imageview).getVisibility());
        assertEquals(1, TipHistoryTable.getInstance(activity).getCount(activity));
    }

    @Test
    public void salesTaxIsLeftOutOfTheTipBasis() {
        MainActivity activity = TestApp.start("tip");
        // Keys 1, 1, 0 type 110 into the bill field.
        keys(activity, R.id.calc_num_1_button, R.id.calc_num_1_button, R.id.calc_num_0_button);
        // Moving focus sends the next keys to the sales tax field, where 10 is typed before "=".
        activity.findViewById(R.id.sales_tax_edittext).requestFocus();
        keys(activity, R.id.calc_num_1_button, R.id.calc_num_0_button, R.id.calc_result_button);

        // The tax comes out of the bill before the tip: basis 110 - 10 = 100, tip 15% of 100 = 15,
        // total 110 + 15 = 125. With one person, the per-person figures equal the totals.
        assertEquals("$100 $15 $10 $125 $110 $15 $125", results(activity));
    }

    @Test
    public void upAndDownButtonsRecalculateTheShownResult() {
        MainActivity activity = billOf100ForTwo();

        // With results shown, one up click moves 15% to 16% and recalculates at once: tip 16,
        // total 116, then 50, 8 and 58 per person.
        click(activity, R.id.tip_percent_up_imageview);
        assertEquals("16%", text(activity, R.id.tip_percent_edittext));
        assertEquals("$100 $16 $0 $116 $50 $8 $58", results(activity));
        // Two down clicks take 16% to 14%, and the people arrow goes from 2 to 1. That gives a tip
        // of 14, a total of 114 and per-person figures equal to the totals.
        click(activity, R.id.tip_percent_down_imageview);
        click(activity, R.id.tip_percent_down_imageview);
        click(activity, R.id.num_people_down_imageview);
        assertEquals("14% 1", text(activity, R.id.tip_percent_edittext) + " " + text(activity, R.id.num_people_edittext));
        assertEquals("$100 $14 $0 $114 $100 $14 $114", results(activity));
        // the keypad stays away, and only "=" writes history
        assertEquals(View.GONE, activity.findViewById(R.id.keypad_view).getVisibility());
        assertEquals(1, TipHistoryTable.getInstance(activity).getCount(activity));
    }

    @Test
    public void downButtonsStopAtZero() {
        MainActivity activity = billOf100ForTwo();
        // Sixteen clicks from 15% is one more than reaching 0 needs, so the last click shows that
        // the lower bound holds.
        for (int i = 0; i < 16; i++) {
            click(activity, R.id.tip_percent_down_imageview);
        }
        assertEquals("0%", text(activity, R.id.tip_percent_edittext));
        assertEquals("$100 $0 $0 $100 $50 $0 $50", results(activity));

        // Three clicks from 2 people overshoot zero by one. At 0 a toast warns, and the per-person
        // figures use the whole bill.
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.num_people_down_imageview);
        }
        assertEquals("0", text(activity, R.id.num_people_edittext));
        assertEquals(activity.getString(R.string.alert_tip_num_people), ShadowToast.getTextOfLatestToast());
        assertEquals("$100 $0 $0 $100 $100 $0 $100", results(activity)); // as for one
    }

    @Test
    public void aMissingBillOrNobodyToPayOnlyWarns() {
        MainActivity activity = TestApp.start("tip");
        // "=" with an empty bill shows the bill warning.
        keys(activity, R.id.calc_result_button);
        assertEquals(activity.getString(R.string.alert_tip_bill_amount), ShadowToast.getTextOfLatestToast());

        // Bill 5 with people lowered from 1 to 0 gets the people warning instead.
        keys(activity, R.id.calc_num_5_button);
        click(activity, R.id.num_people_down_imageview);
        keys(activity, R.id.calc_result_button);
        assertEquals(activity.getString(R.string.alert_tip_num_people), ShadowToast.getTextOfLatestToast());

        // Neither warning leaves the keypad or writes history.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.keypad_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.result_layout).getVisibility());
        assertEquals(0, TipHistoryTable.getInstance(activity).getCount(activity));
    }

    @Test
    public void inputsAndTheClosedKeypadComeBackOnRestart() {
        // Leaves bill 100, 15% and 2 people with the result showing and the keypad closed, for the
        // next start to read back.
        billOf100ForTwo();

        MainActivity again = TestApp.start("tip");
        assertEquals("$100 2", text(again, R.id.bill_amount_edittext) + " " + text(again, R.id.num_people_edittext));
        assertEquals(View.VISIBLE, again.findViewById(R.id.result_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.keypad_view).getVisibility());
        assertEquals("$57.5", text(again, R.id.result_total_per_person_textview));

        // AC on an empty field clears all four
        click(again, R.id.keypad_back_imageview);
        TestApp.settle(again);
        // The sales tax field was never filled, so the clear key meets an empty field.
        again.findViewById(R.id.sales_tax_edittext).requestFocus();
        keys(again, R.id.calc_clear_button);
        // Concatenating the three texts checks that all of them are empty at once.
        assertEquals("", text(again, R.id.bill_amount_edittext) + text(again, R.id.tip_percent_edittext)
                + text(again, R.id.num_people_edittext));
    }

    /**
     * Opens the history drawer, clicks the first row's touch view and returns the dialog it shows.
     * By the positions the tests pick, its six entries are memo, back to calculator, copy, share,
     * delete and delete all.
     */
    private static AlertDialog rowMenu(MainActivity activity) {
        activity.openRightDrawerMenu();
        TestApp.settle(activity);
        ListView list = (ListView) activity.findViewById(R.id.right_drawer).findViewById(R.id.history_listview);
        list.getChildAt(0).findViewById(R.id.item_touch_view).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(6, menu.getListView().getCount());
        return menu;
    }

    private static void choose(MainActivity activity, int item) {
        AlertDialog menu = rowMenu(activity);
        // Clicks by position. The row view is passed as null, and the position doubles as the id.
        menu.getListView().performItemClick(null, item, item);
        TestApp.idle();
    }

    @Test
    public void historyRowsGoBackToTheCalculatorAndAreDeleted() {
        MainActivity activity = billOf100ForTwo();
        TipHistoryTable table = TipHistoryTable.getInstance(activity);

        // Item 0 opens a memo dialog. Its text field is found in the dialog's window, and the
        // positive button saves it.
        choose(activity, 0);
        AlertDialog memo = (AlertDialog) ShadowDialog.getLatestDialog();
        TestApp.editText(memo.getWindow().getDecorView()).setText("lunch");
        memo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("lunch", table.getRows().get(0).memo);

        // the calculator is cleared, then the row is sent back to it
        click(activity, R.id.keypad_back_imageview);
        activity.findViewById(R.id.bill_amount_edittext).requestFocus();
        // The first clear key empties the focused bill field, and the second, on that now empty
        // field, clears every input. The restored values below can therefore only come from the
        // row.
        keys(activity, R.id.calc_clear_button, R.id.calc_clear_button);
        choose(activity, 1);
        TestApp.settle(activity);
        // Sending the row back closes the drawer and reopens the keypad with the row's inputs.
        assertFalse(activity.isRightDrawerOpen());
        assertEquals("$100 15% 2", text(activity, R.id.bill_amount_edittext) + " "
                + text(activity, R.id.tip_percent_edittext) + " " + text(activity, R.id.num_people_edittext));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.keypad_view).getVisibility());
        // the same inputs again add no second row
        keys(activity, R.id.calc_result_button);
        assertEquals(1, table.getCount(activity));

        // Item 2 copies the row's text, which holds the per-person total.
        choose(activity, 2);
        assertTrue(clipboard().contains("$57.5"));
        choose(activity, 3);
        // Item 3 starts a chooser. The share intent itself sits in the chooser's EXTRA_INTENT, and
        // its text carries the memo.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("lunch"));

        // Item 4 deletes the only row, which leaves the empty-list text visible.
        choose(activity, 4);
        assertEquals(0, table.getCount(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_empty_textview).getVisibility());
    }

    @Test
    public void deleteAllAsksFirst() {
        MainActivity activity = billOf100ForTwo();
        // Raising to 16% and pressing "=" again gives inputs unlike the first row's, so a second
        // row is written.
        click(activity, R.id.tip_percent_up_imageview);
        click(activity, R.id.keypad_back_imageview);
        keys(activity, R.id.calc_result_button);
        TipHistoryTable table = TipHistoryTable.getInstance(activity);
        assertEquals(2, table.getCount(activity));

        // Item 5 asks for confirmation first, and the negative button keeps both rows.
        choose(activity, 5);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertEquals(2, table.getCount(activity));
        // The drawer's delete button also asks. Accepting removes both rows and hides the button
        // once the list is empty.
        activity.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(0, table.getCount(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.delete_button).getVisibility());
    }

    private static String clipboard() {
        // Reads the text of the first item in the application clipboard's primary clip. The tests
        // call it only after a copy.
        android.content.ClipboardManager manager = (android.content.ClipboardManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
