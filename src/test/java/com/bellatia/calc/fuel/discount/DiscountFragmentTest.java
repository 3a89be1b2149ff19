/*
 * Tests the discount calculator screen by acting as a user: helpers touch a field, press keypad
 * buttons by character, pick spinner items, open the history drawer and choose row menu items,
 * then read back the "title=value" lines shown in the results and in history rows. The cases cover
 * percent and amount discounts with tax and an extra discount, the rate mode that derives a
 * percentage, clearing with AC, refusing a missing price, sending a row back into the calculator
 * and restoring the last input on restart. DiscountHistoryTest reuses type, history and rowMenu.
 * Every test starts and ends with TestApp.reset.
 */
package com.bellatia.calc.fuel.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscountFragmentTest {
    /**
     * KEYS and KEY_IDS are parallel: a character's position in KEYS picks the button at the same
     * position, so "=" is the result button and "C" the clear button. A character missing from
     * KEYS gives index -1 and an ArrayIndexOutOfBoundsException.
     */
    private static final String KEYS = "0123456789=C";
    private static final int[] KEY_IDS = {R.id.calc_num_0_button, R.id.calc_num_1_button, R.id.calc_num_2_button,
            R.id.calc_num_3_button, R.id.calc_num_4_button, R.id.calc_num_5_button, R.id.calc_num_6_button,
            R.id.calc_num_7_button, R.id.calc_num_8_button, R.id.calc_num_9_button, R.id.calc_result_button,
            R.id.calc_clear_button};

    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    /** Touches the field (0: the focused one) and types the keys: digits, "=" and "C" (AC). */
    static void type(MainActivity activity, int field, String keys) {
        // A down and then an up at (1,1) inside the field gives it focus; the assert fails the
        // test if the touch did not.
        if (field != 0) {
            View edit = activity.findViewById(field);
            long now = SystemClock.uptimeMillis();
            edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            TestApp.idle();
            assertTrue(edit.isFocused());
        }
        View keypad = activity.findViewById(R.id.keypad_view);
        // An idle follows each key so that its effect is on screen before the next key is pressed.
        for (char c : keys.toCharArray()) {
            keypad.findViewById(KEY_IDS[KEYS.indexOf(c)]).performClick();
            TestApp.idle();
        }
        if (keys.endsWith("=")) TestApp.settle(activity); // the keypad slides out
    }

    static void select(MainActivity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        TestApp.idle();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The results on screen, as "title=value" lines like the history row's. */
    static List<String> shownResults(MainActivity activity) {
        // Price and the first discount line always appear; the extra discount line is added only
        // while its layout is visible, and then final price and total rate follow, matching the
        // order of a history row.
        List<String> lines = new ArrayList<>(Arrays.asList(
                text(activity, R.id.result_principal_title_textview) + "=" + text(activity, R.id.result_principal_textview),
                text(activity, R.id.result_minus_amount_title_textview) + "=" + text(activity, R.id.result_minus_amount_textview)));
        if (shown(activity, R.id.result_extra_minus_layout)) {
            lines.add(text(activity, R.id.result_extra_minus_title_textview) + "=" + text(activity, R.id.result_extra_minus_textview));
        }
        lines.add("Final price=" + text(activity, R.id.result_final_amount_textview));
        lines.add("Total discount rate=" + text(activity, R.id.result_total_rate_textview));
        return lines;
    }

    /** The history list in the right drawer, opened with its button. */
    static ListView history(MainActivity activity) {
        // The assert stops the test at once if the button failed to open the drawer, and the list
        // is then looked up inside the right drawer only.
        activity.findViewById(R.id.history_list_btn_layout).performClick();
        TestApp.settle(activity);
        assertTrue(activity.isRightDrawerOpen());
        return (ListView) activity.findViewById(R.id.right_drawer).findViewById(R.id.history_listview);
    }

    /** "title=value" of each result line of a history row. */
    static List<String> rowResults(View row) {
        ViewGroup results = (ViewGroup) row.findViewById(R.id.result_layout);
        List<String> lines = new ArrayList<>();
        // Each child of result_layout is one result line holding a title view and a value view.
        for (int i = 0; i < results.getChildCount(); i++) {
            View item = results.getChildAt(i);
            lines.add(((TextView) item.findViewById(R.id.title_textview)).getText() + "="
                    + ((TextView) item.findViewById(R.id.value_textview)).getText());
        }
        return lines;
    }

    /** Taps the row and picks an item of its menu (0 memo, 1 send back, 2 copy, 3 share, 4 delete, 5 delete all). */
    static void rowMenu(MainActivity activity, View row, int item) {
        // The menu must have exactly six items; performItemClick with a null view passes the item
        // number as both position and id.
        row.findViewById(R.id.item_touch_view).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(6, menu.getListView().getCount());
        menu.getListView().performItemClick(null, item, item);
        TestApp.settle(activity);
    }

    @Test
    public void priceWithPercentOffThroughTheKeypadAndItsHistoryRowAgree() {
        MainActivity activity = TestApp.start("discount");
        // With field 0, "100" goes into the field that is focused when the screen opens, which the
        // later asserts show is the price.
        type(activity, 0, "100");
        type(activity, R.id.discount_rate_edittext, "20=");
        // Price 100 with 20% off: 100 × 0.20 = 20 off, a final price of 100 − 20 = 80, and a total
        // rate of 20 / 100 = 20%.
        List<String> expected = Arrays.asList("Price=$100", "20% off=$20", "Final price=$80", "Total discount rate=20%");
        assertEquals(expected, shownResults(activity));
        assertTrue(shown(activity, R.id.result_layout));
        assertFalse(shown(activity, R.id.keypad_view));

        ListView list = history(activity);
        assertEquals(1, list.getCount());
        // The row written by "=" must show the same lines as the screen.
        assertEquals(expected, rowResults(list.getChildAt(0)));

        // the same calculation again adds no row
        activity.showContent();
        activity.findViewById(R.id.keypad_back_imageview).performClick();
        TestApp.settle(activity);
        assertTrue(shown(activity, R.id.keypad_view));
        type(activity, 0, "=");
        assertEquals(1, history(activity).getCount());
    }

    @Test
    public void acClearsTheFocusedFieldThenAllFieldsAndNoPriceIsRefused() {
        MainActivity activity = TestApp.start("discount");
        type(activity, 0, "100");
        type(activity, R.id.discount_rate_edittext, "20");
        // AC on a touched field clears only that field: the price goes empty while the rate keeps
        // 20%.
        type(activity, R.id.discount_principal_edittext, "C");
        assertEquals("", text(activity, R.id.discount_principal_edittext));
        assertEquals("20%", text(activity, R.id.discount_rate_edittext));
        // The price still has focus and is already empty, so this second AC clears every field and
        // the rate empties too.
        type(activity, 0, "C");
        assertEquals("", text(activity, R.id.discount_rate_edittext));

        // With no price, "=" shows a toast, keeps the keypad open and writes no row.
        type(activity, 0, "=");
        assertEquals("Enter the price.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, R.id.keypad_view));
        assertEquals(0, history(activity).getCount());
    }

    @Test
    public void rateModeGivesTheRateFromPriceAndFinalPrice() {
        MainActivity activity = TestApp.start("discount");
        // Position 1 of calc_type_spinner is rate mode, in which the rate inputs replace the
        // amount inputs.
        select(activity, R.id.calc_type_spinner, 1);
        assertTrue(shown(activity, R.id.discount_rate_inputs_layout));
        assertFalse(shown(activity, R.id.discount_amount_inputs_layout));

        type(activity, 0, "80");
        // the final price field holds a value from typing the price: AC clears it first
        type(activity, R.id.discount_final_amount_edittext, "C60");
        // Price 80 and final price 60 give 80 − 60 = 20 off as soon as the final price is typed,
        // before "="; the rate is then 20 / 80 = 25%.
        assertEquals("$20", text(activity, R.id.discount_minus_amount_edittext));
        type(activity, 0, "=");
        assertEquals("25%", text(activity, R.id.result_rate_textview));
        assertTrue(shown(activity, R.id.discount_rate_result_layout));

        // the row keeps the rate as a fraction and shows it as a percent
        assertEquals(Arrays.asList("Discount=25%"), rowResults(history(activity).getChildAt(0)));
    }

    @Test
    public void extraDiscountInEachUnit() {
        MainActivity activity = TestApp.start("discount");
        type(activity, 0, "100");
        type(activity, R.id.discount_tax_rate_edittext, "10");
        type(activity, R.id.discount_rate_edittext, "20");
        type(activity, R.id.discount_extra_rate_edittext, "10=");
        // the extra percent comes off the discounted price
        List<String> percents = Arrays.asList("Price with tax (incl. 10% tax)=$110", "20% off=$22",
                "10% off (extra)=$8.8", "Final price=$79.2", "Total discount rate=28%");
        // Worked through: a price of 100 plus 10% tax is 110; 20% off is 22, leaving 88; the extra
        // 10% of 88 is 8.8, giving 79.2; the total rate is (22 + 8.8) / 110 = 28%.
        assertEquals(percents, shownResults(activity));

        activity.findViewById(R.id.keypad_back_imageview).performClick();
        TestApp.settle(activity);
        // Position 1 of both unit spinners turns each discount into an amount: the typed 20 now
        // reads $20 and the extra 10 becomes $10.
        select(activity, R.id.discount_unit_spinner, 1);
        select(activity, R.id.extra_discount_unit_spinner, 1);
        assertEquals("$20", text(activity, R.id.discount_rate_edittext));
        type(activity, 0, "=");
        // 110 − 20 − 10 = 80, and the total rate 30 / 110 is shown as 27.27%.
        List<String> amounts = Arrays.asList("Price with tax (incl. 10% tax)=$110", "Discount amount=$20",
                "Discount amount (extra)=$10", "Final price=$80", "Total discount rate=27.27%");
        assertEquals(amounts, shownResults(activity));

        // Rows come newest first, so the amount calculation is row 0 and the percent calculation
        // row 1.
        ListView list = history(activity);
        assertEquals(amounts, rowResults(list.getChildAt(0)));
        assertEquals(percents, rowResults(list.getChildAt(1)));
    }

    @Test
    public void sendBackRefillsTheCalculatorInTheRowsMode() {
        MainActivity activity = TestApp.start("discount");
        type(activity, 0, "100");
        type(activity, R.id.discount_tax_rate_edittext, "10");
        select(activity, R.id.discount_unit_spinner, 1);
        type(activity, R.id.discount_rate_edittext, "15=");
        activity.findViewById(R.id.keypad_back_imageview).performClick();
        // The stored row holds price 100, 10% tax and a $15 discount; the unit, mode and price are
        // then changed so that sending the row back has something to undo.
        select(activity, R.id.discount_unit_spinner, 0);
        select(activity, R.id.calc_type_spinner, 1);
        type(activity, R.id.discount_principal_edittext, "C5");

        // Item 1 sends the row back: the drawer closes, amount mode and the amount unit return,
        // the fields hold the row's values and the keypad opens.
        rowMenu(activity, history(activity).getChildAt(0), 1);
        assertFalse(activity.isRightDrawerOpen());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.calc_type_spinner)).getSelectedItemPosition());
        assertTrue(shown(activity, R.id.discount_amount_inputs_layout));
        assertEquals(1, ((Spinner) activity.findViewById(R.id.discount_unit_spinner)).getSelectedItemPosition());
        assertEquals("$100", text(activity, R.id.discount_principal_edittext));
        assertEquals("10%", text(activity, R.id.discount_tax_rate_edittext));
        assertEquals("$15", text(activity, R.id.discount_rate_edittext));
        assertTrue(shown(activity, R.id.keypad_view));

        // With tax, 110 − 15 = 95; the inputs equal the stored row's, so no second row is written.
        type(activity, 0, "=");
        assertEquals("Final price=$95", shownResults(activity).get(2));
        assertEquals(1, history(activity).getCount());
    }

    @Test
    public void inputsAndResultsComeBackOnRestartUnlessKeepLastInputIsOff() throws Exception {
        MainActivity activity = TestApp.start("discount");
        select(activity, R.id.calc_type_spinner, 1);
        type(activity, 0, "80");
        type(activity, R.id.discount_final_amount_edittext, "C60=");

        TestApp.reset(); // a new process: the history comes from the database
        activity = TestApp.start("discount");
        // The rate-mode inputs 80 and 60, saved after "=" closed the keypad, must come back
        // together with the mode.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.calc_type_spinner)).getSelectedItemPosition());
        assertEquals("$80", text(activity, R.id.discount_principal_edittext));
        assertEquals("$60", text(activity, R.id.discount_final_amount_edittext));
        // the keypad was closed: the results are worked out on start, without a new row
        assertEquals("25%", text(activity, R.id.result_rate_textview));
        assertFalse(shown(activity, R.id.keypad_view));
        ListView list = history(activity);
        assertEquals(1, list.getCount());
        assertEquals(Arrays.asList("Discount=25%"), rowResults(list.getChildAt(0)));

        // With the keep-last-input setting false, a new start shows an empty price and the first
        // mode, although inputs were saved before.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("setting_keep_last_input_onoff", false).commit();
        activity = TestApp.start("discount");
        assertEquals("", text(activity, R.id.discount_principal_edittext));
        assertEquals(0, ((Spinner) activity.findViewById(R.id.calc_type_spinner)).getSelectedItemPosition());
    }
}
