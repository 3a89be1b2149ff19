/*
 * Exercises the shopping list screen: items are typed into RecyclerView rows, totals appear after
 * background counting, and the list is stored in ShoppingDetailTable under the latest
 * ShoppingHistoryTable row. Helpers open the overflow popup menu, a saved list's row menu and
 * dialog buttons, each idling the main looper afterwards so that their effects show. The current
 * list is itself a row of the history table. Saving with "new list" or "archive" adds rows, and
 * the drawer shows only the saved ones. storedCurrentList resets TestApp before it reads, so it
 * must come last in a test or be followed by nothing that uses the old activity.
 */
package com.bellatia.calc.fuel.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.db.ShoppingDetailTable;
import com.bellatia.calc.fuel.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.fuel.db.ShoppingHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    /**
     * Runs both before and after each test, so no stored list or dialog carries over between
     * tests.
     */
    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    private static View row(MainActivity a, int position) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        // Lets pending adapter changes and layout run first. Without it, a row that was just added
        // or removed has no view holder yet, or still has its old one.
        TestApp.idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(MainActivity a, int position, String name, String cost) {
        View item = row(a, position);
        EditText n = (EditText) item.findViewById(R.id.name_edittext);
        // Each field is focused before it gets text, as when a user taps it and types.
        n.requestFocus();
        n.setText(name);
        EditText c = (EditText) item.findViewById(R.id.cost_edittext);
        c.requestFocus();
        c.setText(cost);
    }

    /** Adds two items with the footer row: milk 2.50 and bread 3.00. */
    private static MainActivity milkAndBread() {
        MainActivity a = TestApp.start("shopping");
        type(a, 0, "milk", "2.50");
        // Position 1 is the footer row at this point. Clicking it adds an empty item in its place,
        // and the footer moves down to position 2.
        row(a, 1).performClick();
        type(a, 1, "bread", "3.00");
        return a;
    }

    /** The totals are counted on a worker thread and shown through the main looper: waits for them. */
    private static void shows(MainActivity a, int id, String expected) throws Exception {
        TextView view = (TextView) a.findViewById(id);
        // Polls up to 500 times, 10 ms apart, for about five seconds in all. Each time it runs the
        // looper so that a total posted from the worker thread is applied to the view.
        for (int i = 0; i < 500 && !expected.equals(view.getText().toString()); i++) {
            Thread.sleep(10);
            TestApp.idle();
        }
        assertEquals(expected, view.getText().toString());
    }

    private static void menu(MainActivity a, int itemId) {
        a.findViewById(R.id.more_button).performClick();
        TestApp.idle();
        // The overflow menu opens as a popup window, and its items are the MenuItems of a ListView
        // inside the popup's content.
        ListView list = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
                TestApp.idle();
                return;
            }
        }
        // Fails the test when the menu lacks the item, for example if it is hidden in the current
        // state.
        throw new AssertionError("no menu item " + itemId);
    }

    private static ListView listIn(View v) {
        return find(v, ListView.class);
    }

    /**
     * Depth-first search that also checks the root itself. It returns the first view of the given
     * type, or null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    private static void rowMenu(View savedRow, int index) {
        // Tapping a saved list opens a dialog whose list holds the row actions. The index is the
        // action's place in that list.
        savedRow.findViewById(R.id.item_touch_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        TestApp.idle();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestApp.idle();
    }

    private static String names(MainActivity a) {
        ArrayList<String> names = new ArrayList<>();
        // Reads the item names of the latest history row, which holds the current list, in stored
        // order.
        for (ShoppingDetailRow r : ShoppingDetailTable.getInstance(a).getRowsByPid(ShoppingHistoryTable.getInstance(a).getLatestRow(a).id))
            names.add(r.name);
        return names.toString();
    }

    private static ArrayList<ShoppingDetailRow> storedCurrentList() throws Exception {
        // Resets TestApp before reading, so the rows come from the database rather than from
        // memory.
        TestApp.reset(); // read back from the database
        Context c = RuntimeEnvironment.getApplication();
        int pid = ShoppingHistoryTable.getInstance(c).getLatestRow(c).id;
        return ShoppingDetailTable.getInstance(c).getRowsByPid(pid);
    }

    @Test
    public void typedItemsGiveTheSumAndTheSelectedSumAndAreStored() throws Exception {
        MainActivity a = milkAndBread();
        // 2.50 + 3.00 = 5.5. The amount is shown without trailing zeros.
        shows(a, R.id.sum_textview, "$5.5");
        shows(a, R.id.sel_sum_title_textview, "0 item(s) selected");

        row(a, 0).findViewById(R.id.checkbox).performClick();
        shows(a, R.id.sel_sum_title_textview, "1 item(s) selected");
        shows(a, R.id.sel_sum_textview, "$2.5");
        shows(a, R.id.sum_textview, "$5.5");

        ArrayList<ShoppingDetailRow> stored = storedCurrentList();
        assertEquals(2, stored.size());
        assertEquals("milk", stored.get(0).name);
        assertEquals("2.50", stored.get(0).cost);
        // The checkbox state is stored, and the cost is kept as the typed text "2.50".
        assertTrue(stored.get(0).selected);
        assertEquals("bread", stored.get(1).name);
        assertFalse(stored.get(1).selected);
    }

    @Test
    public void rowAndMenuDeletesAndNextOnTheLastCostAddsARow() throws Exception {
        MainActivity a = milkAndBread();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        ((EditText) row(a, 0).findViewById(R.id.cost_edittext)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(3, rv.getAdapter().getItemCount()); // not the last row: no new one
        ((EditText) row(a, 1).findViewById(R.id.cost_edittext)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(4, rv.getAdapter().getItemCount()); // milk, bread, a new row and the footer
        // Deletes the new empty row at position 2 first, so that position 0 still points at milk
        // for the second delete.
        row(a, 2).findViewById(R.id.del_button).performClick();
        row(a, 0).findViewById(R.id.del_button).performClick();
        shows(a, R.id.sum_textview, "$3");
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("[bread]", names(a));

        // After the deletes the adapter holds bread and the footer, so position 1 is the footer.
        row(a, 1).performClick(); // the footer
        type(a, 1, "milk", "2.50");
        shows(a, R.id.sum_textview, "$5.5");
        row(a, 1).findViewById(R.id.checkbox).performClick();
        // Only milk is checked, so "delete selected" removes only milk once the dialog is
        // confirmed.
        menu(a, R.id.menu_delete_sel);
        press(DialogInterface.BUTTON_POSITIVE);
        shows(a, R.id.sum_textview, "$3");
        assertEquals("[bread]", names(a));

        menu(a, R.id.menu_delete_all);
        press(DialogInterface.BUTTON_POSITIVE);
        shows(a, R.id.sum_textview, "$0");
        ArrayList<ShoppingDetailRow> left = storedCurrentList();
        // "Delete all" leaves one stored empty item rather than an empty list.
        assertEquals(1, left.size()); // one empty row to type in
        assertEquals("", left.get(0).name);
    }

    @Test
    public void aSecondTapOnDeleteBeforeTheRowIsGoneDoesNothing() throws Exception {
        MainActivity a = milkAndBread();
        View delete = row(a, 0).findViewById(R.id.del_button);
        delete.performClick();
        // The second tap hits the same view before the RecyclerView lays out again, and only one
        // item must go.
        delete.performClick(); // the list has not laid out again yet
        TestApp.idle();
        shows(a, R.id.sum_textview, "$3");
        assertEquals("[bread]", names(a));
    }

    @Test
    public void newListKeptAsSavedIsLoadedBackFromTheDrawer() throws Exception {
        MainActivity a = milkAndBread();
        View drawer = a.findViewById(R.id.right_drawer);
        // the current list alone is no saved list
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.history_empty_textview).getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.delete_button).getVisibility());

        menu(a, R.id.menu_new_shopping);
        // Keeping the list makes it a saved one and starts a new, empty current list.
        press(DialogInterface.BUTTON_POSITIVE); // yes: keep it
        shows(a, R.id.sum_textview, "$0");
        assertEquals("", ((EditText) row(a, 0).findViewById(R.id.name_edittext)).getText().toString());

        menu(a, R.id.menu_view_history);
        TestApp.settle(a);
        assertTrue(a.isRightDrawerOpen());
        ListView history = (ListView) drawer.findViewById(R.id.history_listview);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(1, history.getAdapter().getCount());
        View saved = history.getAdapter().getView(0, null, history);
        assertEquals(2, ((ViewGroup) saved.findViewById(R.id.result_layout)).getChildCount());

        rowMenu(saved, 1); // load
        TestApp.settle(a);
        assertFalse(a.isRightDrawerOpen());
        assertEquals("milk", ((EditText) row(a, 0).findViewById(R.id.name_edittext)).getText().toString());
        shows(a, R.id.sum_textview, "$5.5");
        // Loading drops the empty current list, so the drawer still shows one saved list and not
        // two.
        assertEquals(1, history.getAdapter().getCount()); // the empty list was dropped, the saved one stays
    }

    @Test
    public void newListAnsweredNoDropsTheCurrentList() throws Exception {
        MainActivity a = milkAndBread();
        menu(a, R.id.menu_new_shopping);
        press(DialogInterface.BUTTON_NEGATIVE);
        Context c = RuntimeEnvironment.getApplication();
        // Answering no discards milk and bread. The table keeps only the new current list, which
        // holds one empty item.
        assertEquals(1, ShoppingHistoryTable.getInstance(c).getRowCount(c));
        assertEquals(1, storedCurrentList().size());
    }

    @Test
    public void newListEqualToTheLastSavedOneAsksNothing() throws Exception {
        MainActivity a = milkAndBread();
        // Archiving makes two rows: the saved list and the current one, which has the same items.
        menu(a, R.id.menu_archive); // saved, and the current list is a copy of it
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(2, ShoppingHistoryTable.getInstance(c).getRowCount(c));
        // Clears the dialog record, so a null latest dialog below proves that "new list" opened
        // none.
        ShadowDialog.reset();
        menu(a, R.id.menu_new_shopping);
        // The current list equals the saved one, so nothing is asked and no third row is added.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(2, ShoppingHistoryTable.getInstance(c).getRowCount(c));
    }

    @Test
    public void sendSharesTheTotalsAndTheItems() throws Exception {
        MainActivity a = milkAndBread();
        row(a, 0).findViewById(R.id.checkbox).performClick();
        menu(a, R.id.menu_send);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // "√" marks a selected item and two spaces mark an unselected one. Costs are shown without
        // trailing zeros.
        assertEquals("Total: $5.5\n1 item(s) selected: $2.5\n√ milk $2.5\n  bread $3\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void savedListsTakeAMemoAreCopiedSharedAndDeleted() throws Exception {
        MainActivity a = milkAndBread();
        menu(a, R.id.menu_archive);
        // Archiving twice gives two saved lists in the drawer, along with the current list in the
        // table.
        menu(a, R.id.menu_archive);
        ListView history = (ListView) a.findViewById(R.id.right_drawer).findViewById(R.id.history_listview);
        assertEquals(2, history.getAdapter().getCount());
        // Row action indices: 0 memo, 1 load, 2 copy, 3 share, 4 delete, 5 delete all, which asks
        // for confirmation.
        rowMenu(history.getAdapter().getView(0, null, history), 0); // memo
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        find(input.getWindow().getDecorView(), EditText.class).setText("weekend");
        press(DialogInterface.BUTTON_POSITIVE);
        View saved = history.getAdapter().getView(0, null, history);
        assertEquals("weekend", ((TextView) saved.findViewById(R.id.memo_textview)).getText().toString());

        rowMenu(saved, 2); // copy
        Context c = RuntimeEnvironment.getApplication();
        String copied = ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text starts with the memo in brackets and ends with the total and the items,
        // none of them marked as selected.
        assertTrue(copied, copied.startsWith("[weekend]\n") && copied.endsWith("Total: $5.5\n  milk $2.5\n  bread $3\n"));
        rowMenu(saved, 3); // share
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(copied, send.getStringExtra(Intent.EXTRA_TEXT));

        rowMenu(saved, 4); // delete this one
        assertEquals(1, history.getAdapter().getCount());
        rowMenu(history.getAdapter().getView(0, null, history), 5); // delete all
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_drawer).findViewById(R.id.history_empty_textview).getVisibility());
        // Deleting all saved lists keeps the current list, which still holds both items and
        // remains the only history row.
        assertEquals(2, storedCurrentList().size()); // the current list is kept
        assertEquals(1, ShoppingHistoryTable.getInstance(c).getRowCount(c));
    }
}
