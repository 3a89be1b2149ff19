/*
 * Checks the fuel history drawer. A calculation is saved once and listed with its inputs, and a
 * row's menu sets a memo, copies, shares, sends the row back and deletes. The memo and deletions
 * are also checked through FuelHistoryTable after a reset. It reuses FuelCalculatorTest's keypad
 * and spinner helpers. openHistory lays the list out before rows are read, and menu goes through
 * openHistory, so each menu action works on freshly laid-out rows. One test switches on
 * Robolectric's real spinner selection, which reset clears again.
 */
package com.bellatia.calc.fuel.fuel;

import static com.bellatia.calc.fuel.fuel.FuelCalculatorTest.result;
import static com.bellatia.calc.fuel.fuel.FuelCalculatorTest.select;
import static com.bellatia.calc.fuel.fuel.FuelCalculatorTest.showKeypad;
import static com.bellatia.calc.fuel.fuel.FuelCalculatorTest.text;
import static com.bellatia.calc.fuel.fuel.FuelCalculatorTest.type;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.db.FuelHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FuelHistoryTest {

    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
        // Clearing the property on both sides keeps one test's real spinner selection from
        // carrying into the next.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static ListView openHistory(MainActivity activity) {
        activity.findViewById(R.id.history_list_btn_layout).performClick();
        TestApp.settle(activity);
        ListView list = (ListView) activity.findViewById(R.id.history_listview);
        // A ListView makes its row views only during layout, so it is measured and laid out at 480
        // × 2000 pixels to give getChildAt rows to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** Taps the row's text and picks the menu item: memo, send to calc, copy, share, delete, delete all. */
    private static void menu(MainActivity activity, int row, int item) {
        openHistory(activity).getChildAt(row).findViewById(R.id.inputs_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The menu must offer exactly six items; item is passed as both the position and the id of
        // the click, 0 to 5 in the order above.
        assertEquals(6, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, item, item);
        TestApp.idle();
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by "|", so a row
     * reads as one string; a view that is neither a TextView nor a group adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    private static MainActivity economy50Over600() {
        MainActivity activity = TestApp.start("fuel");
        type(activity, R.id.fuel_amount_edittext, "50");
        type(activity, R.id.fuel_distance_edittext, "600=");
        return activity;
    }

    @Test
    public void aResultIsSavedOnceAndListedWithItsInputs() {
        MainActivity activity = economy50Over600();
        showKeypad(activity);
        // Pressing '=' again with nothing changed leaves one row, not two.
        type(activity, 0, "=");

        ListView list = openHistory(activity);
        assertEquals(1, list.getCount());
        String row = texts(list.getChildAt(0));
        // The row holds the inputs with their units, then the result's title and value, in that
        // order.
        assertTrue(row, row.contains("Fuel amount: 50ℓ|Distance: 600㎞|Fuel economy|12㎞/ℓ|"));
    }

    @Test
    public void sendBackLoadsARowOfAnotherUnitUnconverted() {
        // a spinner tells its listener after the next layout, as on a device, not at once inside setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        MainActivity activity = economy50Over600();
        // The row was saved in km/l; switching to mi/gal converts the fields before the row is
        // sent back.
        select(activity, R.id.fuel_unit_spinner, 2);
        assertEquals("13.2086 gal", text(activity, R.id.fuel_amount_edittext));

        // Item 1 sends row 0 back. The drawer closes, the spinner returns to the row's own unit,
        // and the fields take the saved 50 and 600 as they are, not converted from gallons and
        // miles.
        menu(activity, 0, 1);
        TestApp.settle(activity);
        assertFalse(activity.isRightDrawerOpen());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.fuel_unit_spinner)).getSelectedItemPosition());
        assertEquals("50 ℓ", text(activity, R.id.fuel_amount_edittext));
        assertEquals("600 ㎞", text(activity, R.id.fuel_distance_edittext));
        assertTrue(activity.findViewById(R.id.keypad_view).isShown());

        // Computing the same inputs again gives 12 km/l and adds no row.
        type(activity, R.id.fuel_amount_edittext, "=");
        assertEquals("12 ㎞/ℓ", result(activity));
        assertEquals(1, FuelHistoryTable.getInstance(activity).getCount(activity));
    }

    @Test
    public void rowMenuSetsAMemoCopiesAndShares() throws Exception {
        MainActivity activity = economy50Over600();

        menu(activity, 0, 0);
        AlertDialog memo = (AlertDialog) ShadowDialog.getLatestDialog();
        TestApp.editText(memo.getWindow().getDecorView()).setText("Trip");
        memo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The memo comes first among the row's texts.
        assertTrue(texts(openHistory(activity).getChildAt(0)).startsWith("Trip|"));

        menu(activity, 0, 2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copy puts the memo in brackets on its first line and ends with the result line.
        assertTrue(copied, copied.startsWith("[Trip]\n") && copied.endsWith("\n\nFuel economy: 12㎞/ℓ"));

        menu(activity, 0, 3);
        // Share starts a chooser whose wrapped ACTION_SEND intent carries exactly the copied text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(copied, send.getStringExtra(Intent.EXTRA_TEXT));

        // the memo is in the database, not only in the list
        TestApp.reset();
        assertEquals("Trip", FuelHistoryTable.getInstance(activity).getRows().get(0).memo);
    }

    @Test
    public void rowMenuDeletesOneThenAllAfterConfirmation() throws Exception {
        MainActivity activity = economy50Over600();
        showKeypad(activity);
        // Each 'C' empties the distance before the new value, giving three rows, for 600, 700 and
        // 800 km.
        type(activity, R.id.fuel_distance_edittext, "C700=");
        showKeypad(activity);
        type(activity, R.id.fuel_distance_edittext, "C800=");
        assertEquals(3, openHistory(activity).getCount());

        menu(activity, 0, 4);
        assertEquals(2, openHistory(activity).getCount());
        // Deleting row 0 removed the 800 km row and left 700 km on top, so the list shows the
        // newest row first.
        assertTrue(texts(openHistory(activity).getChildAt(0)).contains("700㎞"));

        menu(activity, 0, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, openHistory(activity).getCount());
        menu(activity, 0, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // After the positive button the list is empty and shows its empty-state text; the count
        // read after reset shows the table is empty as well.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_empty_textview).getVisibility());

        TestApp.reset();
        assertEquals(0, FuelHistoryTable.getInstance(activity).getCount(activity));
    }
}
