/*
 * Drives MainActivity as the "basic" calculator under Robolectric by tapping keypad buttons and
 * reading the formula field, the info line, key images and the history drawer. Each test gets a
 * fresh activity from TestApp.start, and TestApp.reset clears the singletons around it. page moves
 * the keypad ViewPager and looks the page up by class; tap clicks ids in order. openHistory, row
 * and choose work the history drawer and its row menus.
 */
package com.bellatia.calc.fuel.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.view.Keypad0View;
import com.bellatia.calc.fuel.ui.view.Keypad1View;
import com.bellatia.calc.fuel.ui.view.Keypad2View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private MainActivity activity;

    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    @Before
    public void start() {
        activity = TestApp.start("basic");
    }

    /** The keypad page of the given class, after swiping the pager to it. */
    private View page(Class<? extends View> type, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.keypad_viewpager);
        // false skips the smooth scroll; idle then lets the pager create the page's view.
        pager.setCurrentItem(position, false);
        TestApp.idle();
        // A child's index need not match its page position, so the page is found by class.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) return pager.getChildAt(i);
        }
        throw new AssertionError(type + " not shown");
    }

    private static void tap(View keypad, int... ids) {
        for (int id : ids) keypad.findViewById(id).performClick();
    }

    private String display() {
        return ((TextView) activity.findViewById(R.id.formula_edittext)).getText().toString();
    }

    private String info() {
        return ((TextView) activity.findViewById(R.id.info_textview)).getText().toString();
    }

    private static int image(View keypad, int id) {
        // Compared by the resource id the drawable was created from, read through the Robolectric
        // shadow.
        return shadowOf(((ImageButton) keypad.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private ListView openHistory() {
        activity.findViewById(R.id.history_list_btn_layout).performClick();
        TestApp.settle(activity);
        // settle has run the drawer's slide, so the drawer is fully open before rows are read.
        assertTrue(activity.isRightDrawerOpen());
        return (ListView) activity.findViewById(R.id.history_listview);
    }

    private static String row(ListView list, int index) {
        // index counts shown rows from the top, newest first as the first test shows.
        return ((TextView) list.getChildAt(index).findViewById(R.id.formula_edittext)).getText().toString();
    }

    private static void choose(int item) {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Acts on the most recent dialog, which must be the menu just opened.
        menu.getListView().performItemClick(menu.getListView().getChildAt(item), item, item);
        TestApp.idle();
    }

    @Test
    public void keysCalculateLeftToRightAndTheResultLandsInTheHistory() {
        View keypad = page(Keypad0View.class, 0);
        tap(keypad, R.id.calc_num_1_button, R.id.calc_num_2_button, R.id.calc_plus_button, R.id.calc_num_3_button,
                R.id.calc_multiply_button);
        // Pressing × completes the pending 12+3, so the display holds 15 and the new operator;
        // with input present the clear key shows C.
        assertEquals("15×", display());
        assertEquals(R.drawable.calc_txt_c, image(keypad, R.id.calc_clear_button));
        tap(keypad, R.id.calc_num_4_button, R.id.calc_result_button);
        assertEquals("60", display());

        ListView history = openHistory();
        // Each completed operation adds a row: 12+3 when × was pressed, then 15×4 on =.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("15×4\n=60", row(history, 0));
        assertEquals("12+3\n=15", row(history, 1));
    }

    @Test
    public void deleteNegateAndClearEditTheInput() {
        View keypad = page(Keypad0View.class, 0);
        tap(keypad, R.id.calc_num_1_button, R.id.calc_num_2_button, R.id.calc_minus_button, R.id.calc_num_3_button);
        activity.findViewById(R.id.calc_del_button).performClick();
        // Each delete removes one character: first 3, then the minus sign, so the sign key applies
        // to 12.
        assertEquals("12−", display());
        activity.findViewById(R.id.calc_del_button).performClick();
        tap(keypad, R.id.calc_plus_minus_button);
        assertEquals("-12", display());
        tap(keypad, R.id.calc_clear_button);
        // Clear resets the input to 0, and its key goes back to AC.
        assertEquals("0", display());
        assertEquals(R.drawable.calc_txt_ac, image(keypad, R.id.calc_clear_button));
    }

    @Test
    public void percentTakesItsShareOfTheLeftOperandAndExplainsIt() {
        View keypad = page(Keypad0View.class, 0);
        tap(keypad, R.id.calc_num_2_button, R.id.calc_num_0_button, R.id.calc_num_0_button, R.id.calc_plus_button,
                R.id.calc_num_1_button, R.id.calc_num_0_button, R.id.calc_percent_button);
        assertEquals("200+20", display());
        // The 10 after + becomes 10% of the left operand 200, i.e. 20, and = adds it to give 220.
        assertEquals("200 × 10% = 20", info());
        tap(keypad, R.id.calc_result_button);
        assertEquals("220", display());
    }

    @Test
    public void memoryAddsSubtractsRecallsAndClears() {
        View keypad = page(Keypad0View.class, 0);
        tap(keypad, R.id.calc_num_7_button, R.id.calc_mplus_button, R.id.calc_clear_button,
                R.id.calc_num_2_button, R.id.calc_mminus_button, R.id.calc_clear_button, R.id.calc_mr_button);
        // M+ stores 7, M− takes 2 from it, and MR after clear recalls 5.
        assertEquals("5", display());
        // an empty memory recalls nothing: the input stays
        tap(keypad, R.id.calc_mc_button, R.id.calc_clear_button, R.id.calc_num_9_button, R.id.calc_mr_button);
        assertEquals("9", display());
    }

    @Test
    public void functionsFollowTheAngleUnitTheDegRadKeyKeeps() {
        tap(page(Keypad1View.class, 1), R.id.calc_num_3_button, R.id.calc_num_0_button, R.id.calc_sin_button);
        // Starts in degrees: sin 30° is 0.5.
        assertEquals("0.5", display());
        assertEquals("sin(30) = 0.5", info());

        View keypad2 = page(Keypad2View.class, 2);
        // The key shows the unit a tap switches to, so RAD is shown while degrees are in use.
        assertEquals(R.drawable.calc_txt_rad, image(keypad2, R.id.calc_degrad_button));
        tap(keypad2, R.id.calc_degrad_button, R.id.calc_clear_button, R.id.calc_num_3_button, R.id.calc_num_0_button);
        assertEquals(R.drawable.calc_txt_deg, image(keypad2, R.id.calc_degrad_button));
        tap(page(Keypad1View.class, 1), R.id.calc_sin_button);
        // In radians, sin 30 is about −0.98803162409, shown rounded to 10 decimals.
        assertEquals("-0.9880316241", display());

        activity = TestApp.start("basic");
        // The chosen unit outlives a new activity.
        assertEquals(R.drawable.calc_txt_deg, image(page(Keypad2View.class, 2), R.id.calc_degrad_button));
    }

    @Test
    public void errorsShowTheirMessageAndSaveNoHistory() {
        tap(page(Keypad0View.class, 0), R.id.calc_num_5_button, R.id.calc_divide_button, R.id.calc_num_0_button,
                R.id.calc_result_button);
        // Division by zero leaves the expression as typed and puts the error on the info line.
        assertEquals("5÷0", display());
        assertEquals(activity.getString(R.string.error_invalid_op), info());
        assertEquals(0, openHistory().getAdapter().getCount());

        tap(page(Keypad1View.class, 1), R.id.calc_clear_button, R.id.calc_num_0_button, R.id.calc_log_button);
        // log 0 tends to minus infinity, which has its own message.
        assertEquals(activity.getString(R.string.error_negative_infinity), info());
    }

    @Test
    public void aFailingExpressionKeepsItsErrorThroughAnOperatorAndTheMemoryKeys() {
        View keypad = page(Keypad0View.class, 0);
        tap(keypad, R.id.calc_num_5_button, R.id.calc_divide_button, R.id.calc_num_0_button, R.id.calc_plus_button);
        // + is not appended after the failing expression, and M+ keeps showing the same error.
        assertEquals("5÷0", display());
        assertEquals(activity.getString(R.string.error_invalid_op), info());
        tap(keypad, R.id.calc_mplus_button);
        assertEquals(activity.getString(R.string.error_invalid_op), info());
        // nothing went into the memory
        tap(keypad, R.id.calc_clear_button, R.id.calc_mr_button);
        // An empty memory leaves the cleared 0 in place.
        assertEquals("0", display());
    }

    @Test
    public void deleteOnALongResultKeepsItsValueAndItsExpression() {
        View keypad = page(Keypad0View.class, 0);
        View del = activity.findViewById(R.id.calc_del_button);
        tap(keypad, R.id.calc_num_1_button, R.id.calc_divide_button, R.id.calc_num_3_button, R.id.calc_num_0_button,
                R.id.calc_num_0_button, R.id.calc_num_0_button, R.id.calc_result_button);
        del.performClick();
        // 1÷3000 is 0.000333…. The first delete turns the result into its 10-decimal form
        // 0.0003333333 instead of cutting a digit, and only the second delete shortens it.
        assertEquals("0.0003333333", display());
        del.performClick();
        assertEquals("0.000333333", display());

        tap(keypad, R.id.calc_clear_button);
        for (int i = 0; i < 8; i++) tap(keypad, R.id.calc_num_9_button);
        tap(page(Keypad1View.class, 1), R.id.calc_square_button);
        del.performClick();
        // 99999999² is 9999999800000001; delete keeps it in scientific form, mantissa 9.9999998
        // followed by ×10 and the exponent 15.
        assertEquals("9.9999998×1015", display());

        tap(page(Keypad0View.class, 0), R.id.calc_clear_button, R.id.calc_num_5_button, R.id.calc_plus_button,
                R.id.calc_num_3_button, R.id.calc_num_0_button, R.id.calc_num_0_button, R.id.calc_num_0_button);
        tap(page(Keypad1View.class, 1), R.id.calc_dividex_button);
        del.performClick();
        // 1/x replaces only the operand 3000 with 0.0003333333 and keeps 5+ in front.
        assertEquals("5+0.0003333333", display());
    }

    @Test
    public void historyRowMenuSendsBackCopiesDeletesAndClearsAll() {
        View keypad = page(Keypad0View.class, 0);
        tap(keypad, R.id.calc_num_1_button, R.id.calc_plus_button, R.id.calc_num_2_button, R.id.calc_result_button,
                R.id.calc_multiply_button, R.id.calc_num_3_button, R.id.calc_result_button);
        // The second = reuses the result 3 as its left operand, giving rows 3×3=9 and 1+2=3,
        // newest first.
        ListView history = openHistory();

        history.getChildAt(1).findViewById(R.id.item_touch_view).performClick();
        // Item 0 sends the row's expression back to the input and closes the drawer.
        choose(0);
        TestApp.settle(activity);
        assertFalse(activity.isRightDrawerOpen());
        assertEquals("1+2", display());
        tap(keypad, R.id.calc_result_button);
        // Recomputing adds 1+2=3 as the newest row, so three rows exist.
        assertEquals("3", display());

        history = openHistory();
        history.getChildAt(0).findViewById(R.id.formula_edittext).performLongClick();
        // Item 1 of the long-press menu copies the row's formula and result to the clipboard.
        choose(1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1+2\n=3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        history.getChildAt(0).findViewById(R.id.item_touch_view).performClick();
        choose(2);
        // Item 2 deletes the top row, leaving two with 3×3=9 on top.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("3×3\n=9", row(history, 0));

        history.getChildAt(0).findViewById(R.id.item_touch_view).performClick();
        choose(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_empty_textview).getVisibility());
    }

    @Test
    public void theExpressionOutlivesTheFirstSwipeAndARestart() {
        tap(page(Keypad0View.class, 0), R.id.calc_num_1_button, R.id.calc_num_2_button, R.id.calc_plus_button);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.keypad_viewpager);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        // Drags left by 70% of the page width, then lets the pager settle.
        pager.endFakeDrag();
        TestApp.idle();
        // Moving to another page keeps the pending expression.
        assertEquals("12+", display());

        activity = TestApp.start("basic");
        // A new activity restores the same expression.
        assertEquals("12+", display());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsOneKeypadWithEveryKey() {
        // In landscape a single keypad_view holds both the root key and the DEG/RAD key, so no
        // page switching is needed.
        View keypad = activity.findViewById(R.id.keypad_view);
        tap(keypad, R.id.calc_num_9_button, R.id.calc_root_button);
        assertEquals("3", display());
        // √9 is 3, and the info line explains the step.
        assertEquals("√9 = 3", info());
        tap(keypad, R.id.calc_degrad_button);
        assertEquals(R.drawable.calc_txt_deg, image(keypad, R.id.calc_degrad_button));
    }
}
