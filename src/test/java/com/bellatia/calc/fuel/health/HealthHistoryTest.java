/*
 * Checks the health history drawer: sending a saved row back to the calculator, and the row menu's
 * memo, copy, share, delete and delete-all items. It reuses HealthCalculatorTest's helpers.
 * openHistory opens the drawer without laying the list out, so menu builds a row through the
 * adapter's getView and clicks its touch view instead of reading laid-out children. Each menu
 * action ends with TestApp.settle, so the list and screen have updated before the checks.
 */
package com.bellatia.calc.fuel.health;

import static com.bellatia.calc.fuel.health.HealthCalculatorTest.key;
import static com.bellatia.calc.fuel.health.HealthCalculatorTest.select;
import static com.bellatia.calc.fuel.health.HealthCalculatorTest.tableCell;
import static com.bellatia.calc.fuel.health.HealthCalculatorTest.text;
import static com.bellatia.calc.fuel.health.HealthCalculatorTest.type;
import static com.bellatia.calc.fuel.health.HealthCalculatorTest.typeWoman;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class HealthHistoryTest {

    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    private static ListView openHistory(MainActivity a) {
        a.findViewById(R.id.history_list_btn_layout).performClick();
        TestApp.settle(a);
        return (ListView) a.findViewById(R.id.history_listview);
    }

    /** Taps the row and picks an item of its menu. */
    private static void menu(MainActivity a, ListView list, int row, int item) {
        // The row view comes from the adapter rather than from the list's children, which would
        // need a layout the list has not had.
        list.getAdapter().getView(row, null, list).findViewById(R.id.item_touch_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        TestApp.settle(a);
    }

    @Test
    public void rowSentBackRestoresGenderUnitsAndHeight() {
        MainActivity a = TestApp.start("health");
        typeWoman(a);
        // back to the keypad; now a man of 6 ft 5 in, still in ft
        a.findViewById(R.id.keypad_back_imageview).performClick();
        TestApp.idle();
        select(a, R.id.gender_spinner, 0);
        a.findViewById(R.id.height_ft_edittext).requestFocus();
        // The delete key empties the feet field before 6 is typed, giving 6 ft 5 in. The body fat
        // table now starts with the men's first bound, 2.
        key(a, R.id.calc_del_button);
        type(a, R.id.height_ft_edittext, "6");
        assertEquals("2", tableCell(a, R.id.result_bfp_table_layout, 0, R.id.range_right_textview).getText());

        // Item 1 of row 0, the only saved row, sends the woman's inputs back.
        menu(a, openHistory(a), 0, 1);

        assertFalse(a.isRightDrawerOpen());
        // Gender, the hip field, the women's table, feet, inches, centimetres and the saved gender
        // "F" all follow the row.
        assertEquals(1, ((Spinner) a.findViewById(R.id.gender_spinner)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, a.findViewById(R.id.hip_layout).getVisibility());
        assertEquals("10", tableCell(a, R.id.result_bfp_table_layout, 0, R.id.range_right_textview).getText());
        assertEquals("5", text(a, R.id.height_ft_edittext));
        assertEquals("5", text(a, R.id.height_in_edittext));
        assertEquals("165.1", text(a, R.id.height_cm_edittext));
        assertEquals("F", prefs(a).getString("last_health_gender", ""));

        // Computing the restored inputs gives the same 28.56 % and adds no row.
        key(a, R.id.calc_result_button);
        assertEquals("28.56 %", text(a, R.id.result_bfp_textview));
        assertEquals(1, openHistory(a).getAdapter().getCount());
    }

    @Test
    public void rowMenuSetsMemoCopiesSharesAndDeletes() {
        MainActivity a = TestApp.start("health");
        typeWoman(a);
        a.findViewById(R.id.keypad_back_imageview).performClick();
        TestApp.idle();
        // Changing the age and pressing '=' saves a second row.
        type(a, R.id.age_edittext, "1");
        key(a, R.id.calc_result_button);
        ListView list = openHistory(a);
        assertEquals(2, list.getAdapter().getCount());

        menu(a, list, 0, 0);
        AlertDialog memo = (AlertDialog) ShadowDialog.getLatestDialog();
        TestApp.editText(memo.getWindow().getDecorView()).setText("gym");
        memo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        View row = list.getAdapter().getView(0, null, list);
        // The memo shows in a row built fresh from the adapter, so it reached the adapter's data.
        assertEquals("gym", ((TextView) row.findViewById(R.id.memo_textview)).getText().toString());

        menu(a, list, 0, 2);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The copy starts with the memo in brackets and contains the body fat result.
        assertTrue(copied, copied.startsWith("[gym]") && copied.contains("28.56 %"));

        menu(a, list, 0, 3);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share wraps an intent carrying exactly the copied text.
        assertEquals(copied, send.getStringExtra(Intent.EXTRA_TEXT));

        menu(a, list, 0, 4);
        assertEquals(1, list.getAdapter().getCount());

        // Delete all needs the positive button of its confirmation before the list empties and the
        // empty text shows.
        menu(a, list, 0, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.history_empty_textview).getVisibility());
    }

    private static android.content.SharedPreferences prefs(Context c) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(c);
    }
}
