/*
 * Drives the fuel screen of MainActivity under Robolectric, using only its keypad and spinners,
 * and checks the results, unit conversions, input validation and what returns on the next start.
 * The static helpers type, select, text, result and showKeypad are shared with FuelHistoryTest.
 * Each click or selection is followed by TestApp.idle, so the screen has reacted before an
 * assertion reads it. Every test opens the screen with TestApp.start("fuel") and reads only views,
 * toasts, AppPrefs and the history table.
 */
package com.bellatia.calc.fuel.fuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.db.FuelHistoryTable;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FuelCalculatorTest {

    /**
     * Runs both before and after every test, so each test starts and ends with whatever state
     * TestApp.reset sets up.
     */
    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    /** Focuses the field (as a tap does) and clicks the keypad's keys: digits, '.', 'C' (C/AC) and '='. */
    static void type(MainActivity activity, int fieldId, String keys) {
        // A fieldId of 0 skips the focus step, so the keys go to whichever field already has
        // focus; this is how a second 'C' reaches the field the first one emptied.
        if (fieldId != 0)
            activity.findViewById(fieldId).requestFocus();
        View keypad = activity.findViewById(R.id.keypad_view);
        for (char c : keys.toCharArray()) {
            // '=' maps to the result key, 'C' to clear and '.' to the dot. A digit d maps to the
            // resource named calc_num_d_button, looked up by name at run time, so any other
            // character finds no such name.
            int id = c == '=' ? R.id.calc_result_button : c == 'C' ? R.id.calc_clear_button : c == '.'
                    ? R.id.calc_dot_button : activity.getResources().getIdentifier("calc_num_" + c + "_button", "id",
                    activity.getPackageName());
            // The idle after each key lets the field and result update before the next key is
            // pressed.
            keypad.findViewById(id).performClick();
            TestApp.idle();
        }
    }

    static void select(MainActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        TestApp.idle();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins the first result's value and unit with one space, as in "12 ㎞/ℓ".
     */
    static String result(MainActivity activity) {
        return text(activity, R.id.result1_value_textview) + " " + text(activity, R.id.result1_unit_textview);
    }

    /**
     * The keypad's back image brings the keypad back after '=' has hidden it behind the results;
     * later edits need this.
     */
    static void showKeypad(MainActivity activity) {
        activity.findViewById(R.id.keypad_back_imageview).performClick();
        TestApp.idle();
    }

    @Test
    public void fuelEconomyFromTypedKeys() {
        MainActivity activity = TestApp.start("fuel");
        type(activity, R.id.fuel_amount_edittext, "50");
        // 600 km over 50 litres gives 600 / 50 = 12 km/l. The closing '=' computes, hides the
        // keypad and shows the result layout.
        type(activity, R.id.fuel_distance_edittext, "600=");

        assertEquals("12 ㎞/ℓ", result(activity));
        assertFalse(activity.findViewById(R.id.keypad_view).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_layout).getVisibility());
    }

    @Test
    public void unitChangeRecomputesAndConvertsTheInputs() {
        MainActivity activity = TestApp.start("fuel");
        type(activity, R.id.fuel_amount_edittext, "50");
        type(activity, R.id.fuel_distance_edittext, "600=");

        // Position 1 is litres per 100 km: 100 × 50 / 600 = 8.333…, shown as 8.33, while the
        // amount field keeps its 50 litres.
        select(activity, R.id.fuel_unit_spinner, 1);
        assertEquals("8.33 ℓ/100㎞", result(activity));
        assertEquals("50 ℓ", text(activity, R.id.fuel_amount_edittext));

        // metric to imperial converts litres and kilometres
        select(activity, R.id.fuel_unit_spinner, 2);
        // Position 2, miles per gallon, rewrites the fields themselves, and 372.8227 / 13.2086
        // gives the 28.23 mi/gal result.
        assertEquals("13.2086 gal", text(activity, R.id.fuel_amount_edittext));
        assertEquals("372.8227 mi", text(activity, R.id.fuel_distance_edittext));
        assertEquals("28.23 mi/gal", result(activity));
    }

    @Test
    public void fuelNeededWithItsCostThenDrivableDistance() {
        MainActivity activity = TestApp.start("fuel");
        // Calc type 1 solves for the fuel needed, and it is the mode that shows the price field.
        select(activity, R.id.calc_type_spinner, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fuel_price_layout).getVisibility());
        type(activity, R.id.fuel_amount_edittext, "300");
        type(activity, R.id.fuel_distance_edittext, "12");
        type(activity, R.id.fuel_price_edittext, "1.80=");

        // 300 km at 12 km/l needs 300 / 12 = 25 litres, and 25 × 1.80 = 45 is the trip cost in the
        // second result.
        assertEquals("25 ℓ", result(activity));
        // the cost strips zeros as the other results do (setDoubleWithFormatStripZeros), the affixes stand beside it
        assertEquals(AppPrefs.getMyCurrencyFixes(activity)[0], text(activity, R.id.result2_pre_unit_textview));
        assertEquals("45", text(activity, R.id.result2_value_textview));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result2_layout).getVisibility());

        // a unit change converts the economy typed in: 12 km/l = 8.3333 l/100km, the same 25 l
        select(activity, R.id.fuel_unit_spinner, 1);
        assertEquals("8.3333 ℓ/100㎞", text(activity, R.id.fuel_distance_edittext));
        assertEquals("25 ℓ", result(activity));
        // Back to km/l, so the next mode reads the economy as 12 km/l again.
        select(activity, R.id.fuel_unit_spinner, 0);

        showKeypad(activity);
        // Calc type 2 gives the drivable distance: the price field hides and the distance field
        // keeps the economy typed earlier.
        select(activity, R.id.calc_type_spinner, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.fuel_price_layout).getVisibility());
        assertEquals("12 ㎞/ℓ", text(activity, R.id.fuel_distance_edittext));
        // the unit change wrote the empty amount back as "0"
        assertEquals("0 ℓ", text(activity, R.id.fuel_amount_edittext));
        type(activity, R.id.fuel_amount_edittext, "40=");
        // 40 litres at 12 km/l reach 40 × 12 = 480 km, and this mode shows no cost line.
        assertEquals("480 ㎞", result(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.result2_layout).getVisibility());
    }

    @Test
    public void metricToImperialConvertsThePricePerLitreToPerGallon() {
        MainActivity activity = TestApp.start("fuel");
        select(activity, R.id.calc_type_spinner, 1);
        type(activity, R.id.fuel_amount_edittext, "300");
        type(activity, R.id.fuel_distance_edittext, "12");
        type(activity, R.id.fuel_price_edittext, "1.80=");
        assertEquals("45", text(activity, R.id.result2_value_textview));

        select(activity, R.id.fuel_unit_spinner, 2); // mi/gal: the same trip costs the same
        assertEquals(activity.getString(R.string.fuel_price_per_gallon), text(activity, R.id.fuel_price_title_textview));
        assertEquals("6.6 gal", result(activity));
        assertEquals("45", text(activity, R.id.result2_value_textview));
        select(activity, R.id.fuel_unit_spinner, 0);
        assertEquals("45", text(activity, R.id.result2_value_textview));
    }

    @Test
    public void equalsOnAnEmptyFieldAsksForItAndSavesNothing() {
        MainActivity activity = TestApp.start("fuel");
        // An '=' on an empty amount stops at the missing input and reports it in a toast.
        type(activity, R.id.fuel_amount_edittext, "=");
        assertEquals(activity.getString(R.string.alert_fuel_amount), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.fuel_amount_edittext, "50=");
        assertEquals(activity.getString(R.string.alert_fuel_distance), ShadowToast.getTextOfLatestToast());
        // Once the amount is filled, the missing distance takes the focus and the keypad stays up;
        // no history row is written for a calculation that did not run.
        assertTrue(activity.findViewById(R.id.fuel_distance_edittext).isFocused());
        assertTrue(activity.findViewById(R.id.keypad_view).isShown());
        assertEquals(0, FuelHistoryTable.getInstance(activity).getCount(activity));

        select(activity, R.id.calc_type_spinner, 1);
        type(activity, R.id.fuel_amount_edittext, "300=");
        // In the fuel-needed mode the second field is the economy, so its own message is shown.
        assertEquals(activity.getString(R.string.alert_fuel_economy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearKeyClearsTheFieldThenAll() {
        MainActivity activity = TestApp.start("fuel");
        type(activity, R.id.fuel_amount_edittext, "50");
        // A 'C' on a field with text empties only that field and leaves the amount alone.
        type(activity, R.id.fuel_distance_edittext, "600C");
        assertEquals("", text(activity, R.id.fuel_distance_edittext));
        assertEquals("50 ℓ", text(activity, R.id.fuel_amount_edittext));

        // A second 'C' on the now empty field clears every input, and the saved inputs too, as
        // AppPrefs reads them back.
        type(activity, 0, "C");
        assertEquals("", text(activity, R.id.fuel_amount_edittext));
        assertEquals("", AppPrefs.getFuelInputs(activity)[2]);
    }

    @Test
    public void inputsAndResultsComeBackOnTheNextStart() {
        MainActivity activity = TestApp.start("fuel");
        select(activity, R.id.fuel_unit_spinner, 1);
        type(activity, R.id.fuel_amount_edittext, "50");
        type(activity, R.id.fuel_distance_edittext, "600=");
        activity.finish();

        // The unit position, both inputs and the result are stored, so the next start restores
        // them and shows the result rather than the keypad.
        MainActivity again = TestApp.start("fuel");
        assertEquals(1, ((Spinner) again.findViewById(R.id.fuel_unit_spinner)).getSelectedItemPosition());
        assertEquals("50 ℓ", text(again, R.id.fuel_amount_edittext));
        assertEquals("600 ㎞", text(again, R.id.fuel_distance_edittext));
        assertFalse(again.findViewById(R.id.keypad_view).isShown());
        assertEquals("8.33 ℓ/100㎞", result(again));
    }
}
