/*
 * Checks the discount history row menu opened from the drawer: setting a memo, copying, sharing,
 * deleting one row and deleting all. It uses DiscountFragmentTest's helpers to type and open
 * menus, and press to answer the dialog each step leaves. Each action is checked against the list,
 * the clipboard, the started intent or the database.
 */
package com.bellatia.calc.fuel.discount;

import static com.bellatia.calc.fuel.discount.DiscountFragmentTest.history;
import static com.bellatia.calc.fuel.discount.DiscountFragmentTest.rowMenu;
import static com.bellatia.calc.fuel.discount.DiscountFragmentTest.type;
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
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.db.DiscountHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DiscountHistoryTest {

    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    /**
     * Clicks the given button, such as DialogInterface.BUTTON_POSITIVE, of the most recently shown
     * dialog, then lets the screen settle.
     */
    private static void press(MainActivity activity, int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestApp.settle(activity);
    }

    @Test
    public void rowMenuSetsMemoCopiesSharesAndDeletes() throws Exception {
        MainActivity activity = TestApp.start("discount");
        type(activity, 0, "100");
        type(activity, R.id.discount_rate_edittext, "20=");
        activity.findViewById(R.id.keypad_back_imageview).performClick();
        // After the keypad comes back, the rate is cleared and set to 5, giving a second row with
        // the same price.
        type(activity, R.id.discount_rate_edittext, "C5=");
        ListView list = history(activity);
        assertEquals(2, list.getCount());

        // Rows come newest first, so child 1 is the older 20% row; item 0 opens a memo dialog
        // whose text field receives "shoes".
        rowMenu(activity, list.getChildAt(1), 0);
        TestApp.editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("shoes");
        press(activity, DialogInterface.BUTTON_POSITIVE);
        View row = list.getChildAt(1);
        assertEquals("shoes", ((TextView) row.findViewById(R.id.memo_textview)).getText().toString());

        // Item 2 copies the row: the text opens with the memo in brackets, then the inputs, a
        // blank line and the result lines.
        rowMenu(activity, row, 2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("[shoes]\n"));
        assertTrue(copied, copied.contains("Price: $100, Discount: 20%, Extra discount: 0%\n\n"));
        assertTrue(copied, copied.endsWith("20% off: $20\nFinal price: $80\nTotal discount rate: 20%\n"));

        // Item 3 shares the same text: the chooser wraps a send intent whose EXTRA_TEXT must equal
        // the copied string.
        rowMenu(activity, row, 3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(copied, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Item 4 deletes the newest row, the 5% one, leaving the row with the memo.
        rowMenu(activity, list.getChildAt(0), 4);
        assertEquals(1, list.getCount());
        // what is left, memo and all, is in the database
        TestApp.reset();
        // After the reset getInstance builds a new table, so getRows here reads the database.
        assertEquals("shoes", DiscountHistoryTable.getInstance(activity).getRows().get(0).memo);

        // Item 5, delete all, asks first, and the negative button keeps the row; the drawer's
        // delete button asks again, and the positive button empties the list, which is then hidden
        // while the empty text shows.
        rowMenu(activity, list.getChildAt(0), 5);
        press(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list.getCount());
        activity.findViewById(R.id.right_drawer).findViewById(R.id.delete_button).performClick();
        press(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_empty_textview).getVisibility());
        assertFalse(list.isShown());
    }
}
