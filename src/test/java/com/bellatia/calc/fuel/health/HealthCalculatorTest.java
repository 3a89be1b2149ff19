/*
 * Drives the health screen through its keypad and spinners, checking BMI, body fat, ideal weight,
 * the highlighted reference-table rows, unit conversion, validation and clearing. The static
 * helpers are shared with HealthHistoryTest. type accepts only digits and '.', while key presses
 * any keypad button by id and waits with TestApp.idle after it. typeWoman enters the female case
 * in feet, inches and pounds and presses '=' at the end.
 */
package com.bellatia.calc.fuel.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.db.HealthHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthCalculatorTest {
    /**
     * Indexed by c - '0', so entry d is the button for digit d.
     */
    private static final int[] DIGITS = {R.id.calc_num_0_button, R.id.calc_num_1_button, R.id.calc_num_2_button,
            R.id.calc_num_3_button, R.id.calc_num_4_button, R.id.calc_num_5_button, R.id.calc_num_6_button,
            R.id.calc_num_7_button, R.id.calc_num_8_button, R.id.calc_num_9_button};

    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    /** Focuses the field as a tap would and types the number on the keypad. */
    static void type(MainActivity a, int editId, String number) {
        a.findViewById(editId).requestFocus();
        for (char c : number.toCharArray()) {
            // A character other than a digit or '.' falls outside the 0 to 9 range of DIGITS.
            key(a, c == '.' ? R.id.calc_dot_button : DIGITS[c - '0']);
        }
    }

    static void key(MainActivity a, int id) {
        a.findViewById(R.id.keypad_view).findViewById(id).performClick();
        TestApp.idle();
    }

    static void select(MainActivity a, int spinnerId, int position) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(position);
        TestApp.idle();
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of a view in the index-th row of a reference table (rows alternate with dividers). */
    static TextView tableCell(MainActivity a, int tableId, int index, int cellId) {
        // Children alternate row, divider, row, so the row with index i is child 2 × i.
        return (TextView) ((ViewGroup) a.findViewById(tableId)).getChildAt(2 * index).findViewById(cellId);
    }

    static boolean highlighted(MainActivity a, int tableId, int index) {
        // A row counts as highlighted when its description is drawn in the highlight_yellow color.
        return tableCell(a, tableId, index, R.id.desc_textview).getCurrentTextColor()
                == a.getResources().getColor(R.color.highlight_yellow);
    }

    /** A woman of 40, 5 ft 5 in, 140 lb, waist 30 in, neck 13 in, hip 38 in. */
    static void typeWoman(MainActivity a) {
        // The gender and every unit spinner are set before typing, so the numbers are read as
        // feet, inches and pounds.
        select(a, R.id.gender_spinner, 1);
        select(a, R.id.height_unit_spinner, 1);
        select(a, R.id.weight_unit_spinner, 1);
        select(a, R.id.waist_unit_spinner, 1);
        select(a, R.id.neck_unit_spinner, 1);
        select(a, R.id.hip_unit_spinner, 1);
        type(a, R.id.age_edittext, "40");
        type(a, R.id.height_ft_edittext, "5");
        type(a, R.id.height_in_edittext, "5");
        type(a, R.id.weight_edittext, "140");
        type(a, R.id.waist_edittext, "30");
        type(a, R.id.neck_edittext, "13");
        type(a, R.id.hip_edittext, "38");
        key(a, R.id.calc_result_button);
    }

    @Test
    public void manFromTheKeypadGetsBmiBodyFatAndAHistoryRow() {
        MainActivity a = TestApp.start("health");
        type(a, R.id.age_edittext, "30");
        type(a, R.id.height_cm_edittext, "175");
        type(a, R.id.weight_edittext, "70");
        type(a, R.id.waist_edittext, "85");
        type(a, R.id.neck_edittext, "38");
        key(a, R.id.calc_result_button);

        // 70 kg over 1.75 m squared is 70 / 3.0625 = 22.857, shown as 22.86.
        assertEquals("22.86", text(a, R.id.result_bmi_textview));
        assertEquals("17.01 %", text(a, R.id.result_bfp_textview));
        // The weight is split at the body fat share: 70 × 0.1701 = 11.91 kg of fat, and 70 − 11.91
        // = 58.09 kg lean.
        assertEquals("11.91 kg", text(a, R.id.result_bfp_fat_textview));
        assertEquals("58.09 kg", text(a, R.id.result_bfp_lean_textview));
        assertEquals("65 kg ~ 75 kg", text(a, R.id.result_ideal_weight_textview));
        assertEquals("21 ~ 24", text(a, R.id.result_ideal_bmi_textview));
        // BMI 18.5~25 "Normal" (4th of 8 rows), body fat 13.5~17.5 "Fitness" (4th of 6)
        assertTrue(highlighted(a, R.id.result_bmi_table_layout, 3));
        assertFalse(highlighted(a, R.id.result_bmi_table_layout, 4));
        assertTrue(highlighted(a, R.id.result_bfp_table_layout, 3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.result_layout).getVisibility());
        assertEquals(1, HealthHistoryTable.getInstance(a).getCount(a));

        // switching the unit converts the shown weight and the shown results follow
        select(a, R.id.weight_unit_spinner, 1);
        // 70 kg is 70 × 2.20462 = 154.32 lb, shown as 154.3. The ideal weight switches to lbs, and
        // the new unit is saved under last_health_weight_unit.
        assertEquals("154.3", text(a, R.id.weight_edittext));
        assertEquals("144 lbs ~ 166 lbs", text(a, R.id.result_ideal_weight_textview));
        assertEquals("lb", PreferenceManager.getDefaultSharedPreferences(a).getString("last_health_weight_unit", ""));
    }

    @Test
    public void womanInFeetPoundsAndInchesUsesTheHip() {
        MainActivity a = TestApp.start("health");
        typeWoman(a);

        // Feet and inches are mirrored in centimetres: 5 ft 5 in = 65 in × 2.54 = 165.1 cm.
        assertEquals("165.1", text(a, R.id.height_cm_edittext));
        // 140 lb is about 63.50 kg, and 63.50 / 1.651² = 23.297, shown as 23.3.
        assertEquals("23.3", text(a, R.id.result_bmi_textview));
        assertEquals("28.56 %", text(a, R.id.result_bfp_textview));
        assertEquals("115 lbs ~ 137 lbs", text(a, R.id.result_ideal_weight_textview));
        assertTrue(text(a, R.id.result_bfp_fat_textview).endsWith(" lbs"));
        // the women's body fat table: ~10, ..., 24.5~31.5 "Average" highlighted
        assertEquals("10", tableCell(a, R.id.result_bfp_table_layout, 0, R.id.range_right_textview).getText());
        // Row 4 of the women's table, 24.5~31.5, holds the 28.56 % result.
        assertTrue(highlighted(a, R.id.result_bfp_table_layout, 4));

        // Tapping the hip title opens a help dialog whose message is the hip hint.
        a.findViewById(R.id.hip_title_layout).performClick();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.health_hip_hint),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void missingAgeShowsTheMessageAndKeepsTheKeypad() {
        MainActivity a = TestApp.start("health");
        type(a, R.id.height_cm_edittext, "175");
        type(a, R.id.weight_edittext, "70");
        key(a, R.id.calc_result_button);

        // Without an age, '=' shows the age message, moves focus to the age field, keeps the
        // keypad up and saves no history row.
        assertEquals(a.getString(R.string.alert_health_age), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.age_edittext).isFocused());
        assertEquals(View.VISIBLE, a.findViewById(R.id.keypad_view).getVisibility());
        assertEquals(0, HealthHistoryTable.getInstance(a).getCount(a));
    }

    @Test
    public void clearKeyEmptiesTheFieldThenEverything() {
        MainActivity a = TestApp.start("health");
        type(a, R.id.age_edittext, "30");
        type(a, R.id.weight_edittext, "70");
        // The first clear empties only the focused weight field, so the age keeps its 30.
        key(a, R.id.calc_clear_button);
        assertEquals("", text(a, R.id.weight_edittext));
        assertTrue(text(a, R.id.age_edittext).startsWith("30"));

        // The second clear, on an already empty field, empties every input. The default "x" proves
        // the saved age was written as empty rather than removed.
        key(a, R.id.calc_clear_button);
        assertEquals("", text(a, R.id.age_edittext));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(a).getString("last_health_age", "x"));
    }
}
