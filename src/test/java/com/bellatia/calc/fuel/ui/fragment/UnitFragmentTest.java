/*
 * Exercises the unit converter screen. Tabs pick a quantity, the spinner on the current page picks
 * the from-unit, the keypad types a value, and the page's list shows that value in every unit of
 * the tab. Helpers reach the shown page through fragment.currentPage and build list rows from the
 * adapter, so values are read as a row would display them. The tests also cover the per-row menu,
 * hiding and showing the keypad, unit lists that depend on the locale, and restoring the tab, unit
 * and value on a new start. TestApp.reset runs both before and after each test.
 */
package com.bellatia.calc.fuel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.utils.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnitFragmentTest {
    /**
     * Tab positions in the sliding strip, counted from 0.
     */
    private static final int TEMP = 4, SPEED = 6, POWER = 10;

    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    private static UnitFragment start() {
        return (UnitFragment) TestApp.content(TestApp.start("unit"));
    }

    private static void tab(UnitFragment fragment, int index) {
        // The tab views sit in the first child of the sliding_tabs view, so index picks a tab by
        // its position.
        ViewGroup strip = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.sliding_tabs)).getChildAt(0);
        strip.getChildAt(index).performClick();
        TestApp.idle();
    }

    private static void unit(UnitFragment fragment, int position) {
        ((Spinner) fragment.currentPage.findViewById(R.id.unit_spinner)).setSelection(position);
        TestApp.idle();
    }

    private static void keys(UnitFragment fragment, int... ids) {
        for (int id : ids) {
            fragment.keypad.findViewById(id).performClick();
        }
        TestApp.idle();
    }

    private static View rowView(UnitFragment fragment, int position) {
        ListView list = (ListView) fragment.currentPage.findViewById(R.id.listview);
        return list.getAdapter().getView(position, null, list);
    }

    private static String row(UnitFragment fragment, int position) {
        View row = rowView(fragment, position);
        // A row reads as its value, a space and its unit label, for example "1,000 Meter".
        return ((TextView) row.findViewById(R.id.value_textview)).getText() + " "
                + ((TextView) row.findViewById(R.id.unit_textview)).getText();
    }

    private static String value(UnitFragment fragment) {
        return ((TextView) fragment.currentPage.findViewById(R.id.value_edittext)).getText().toString();
    }

    private static void animate() {
        // One second of looper time covers the keypad's show and hide animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void oneKilometreTypedOnTheKeypadShowsEveryLength() {
        UnitFragment fragment = start();
        // empty input counts as 1, in the first unit (mm)
        assertEquals("0.001 Meter", row(fragment, 3));

        // Position 4 is kilometres, as the highlighted row below confirms.
        unit(fragment, 4);
        keys(fragment, R.id.calc_num_1_button);
        assertEquals("1,000 Meter", row(fragment, 3));
        // 1 km shows as 1,000 m and as 0.6213712 mi, the mile row cut to seven decimals.
        assertEquals("0.6213712 Mile", row(fragment, 8));
        Context context = RuntimeEnvironment.getApplication();
        // The row of the chosen from-unit is drawn in the highlight colour and the others in
        // white.
        assertEquals(context.getResources().getColor(R.color.highlight_yellow),
                ((TextView) rowView(fragment, 4).findViewById(R.id.value_textview)).getCurrentTextColor());
        assertEquals(context.getResources().getColor(R.color.white),
                ((TextView) rowView(fragment, 3).findViewById(R.id.value_textview)).getCurrentTextColor());

        // another from-unit converts the same value again
        unit(fragment, 8);
        // Mile is position 8, so the same 1 now reads as 1 mi = 1,609.344 m.
        assertEquals("1,609.344 Meter", row(fragment, 3));
    }

    @Test
    public void offsetAndLogUnitsAndTheMendedFactors() {
        UnitFragment fragment = start();
        tab(fragment, TEMP);
        // The first unit on the temperature tab is Celsius: 100 °C gives 212 °F and 373.15 K.
        keys(fragment, R.id.calc_num_1_button, R.id.calc_num_0_button, R.id.calc_num_0_button);
        assertEquals("212 Fahrenheit", row(fragment, 1));
        assertEquals("373.15 Kelvin", row(fragment, 2));

        // 0 dBm is 1 mW, not zero
        tab(fragment, POWER);
        // Position 5 on the power tab is dBm; the scale is logarithmic, so 0 stands for a real
        // power of 1 mW = 0.001 W.
        unit(fragment, 5);
        keys(fragment, R.id.calc_num_0_button);
        assertEquals("1 Milliwatt", row(fragment, 0));
        assertEquals("0.001 Watt", row(fragment, 1));

        // 1 in/h is 0.0254 m/h (was 129,600 times that)
        tab(fragment, SPEED);
        // Position 8 on the speed tab is inches per hour: 1 in/h = 0.0254 m/h.
        unit(fragment, 8);
        keys(fragment, R.id.calc_num_1_button);
        assertEquals("0.0254 Meter per hour", row(fragment, 2));
    }

    @Test
    public void infiniteResultsReachNeitherAThrowNorAWrongNumber() {
        UnitFragment fragment = start();
        // 1 ÷ 0 leaves no number; the sign key then reads zero, as the operator keys do
        keys(fragment, R.id.calc_num_1_button, R.id.calc_divide_button, R.id.calc_num_0_button,
                R.id.calc_plusminus_button);
        assertEquals("0", value(fragment));

        // no power at all is minus infinity in dBm
        tab(fragment, POWER);
        // Position 1 is watts; 0 W has no finite logarithm, so the dBm row shows minus infinity.
        unit(fragment, 1);
        keys(fragment, R.id.calc_num_0_button);
        assertEquals("-\u221e Decibel-milliwatt", row(fragment, 5));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void eachRowIsLabelledWithItsOwnUnitWhereTheListDependsOnTheLocale() {
        UnitFragment fragment = start();
        // Korea lists no decimetre but four local lengths
        assertEquals("0.001 Meter", row(fragment, 2));
        // In Korean, the spinner and the list agree on position 2 being metres, so each row's
        // label must come from that row's own unit.
        assertEquals("Meter (m)", ((Spinner) fragment.currentPage.findViewById(R.id.unit_spinner))
                .getItemAtPosition(2).toString());
        // The label is the second word of the row; position 12 is one of the local lengths.
        assertEquals("Ri", row(fragment, 12).split(" ")[1]);
    }

    @Test
    public void rowMenuTakesARowAsInputAndCopies() {
        UnitFragment fragment = start();
        unit(fragment, 4);
        keys(fragment, R.id.calc_num_1_button);

        // Row 8 is miles; item 0 of its menu makes that row the new input and unit.
        rowView(fragment, 8).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        TestApp.idle();
        assertEquals(8, ((Spinner) fragment.currentPage.findViewById(R.id.unit_spinner)).getSelectedItemPosition());
        // The input takes the full-precision value, not the rounded 0.6213712 on the row, so the
        // metre row still reads exactly 1,000.
        assertEquals("0.621371192237334", value(fragment));
        assertEquals("1,000 Meter", row(fragment, 3));

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // A long click opens the same menu; item 1 copies the single row with its unit name and
        // symbol and confirms with a toast.
        rowView(fragment, 3).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("1,000 Meter (m)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.copy_to_clipboard_success),
                ShadowToast.getTextOfLatestToast());
        rowView(fragment, 3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        String[] all = clipboard.getPrimaryClip().getItemAt(0).getText().toString().split("\n");
        assertEquals(10, all.length);
        assertEquals("1 Kilometer (km)", all[4]);
    }

    @Test
    public void keypadHidesOnScrollAndComesBack() {
        MainActivity activity = TestApp.start("unit");
        UnitFragment fragment = (UnitFragment) TestApp.content(activity);
        // an operator pending: RESULT works it out and the keypad stays
        keys(fragment, R.id.calc_num_2_button, R.id.calc_plus_button, R.id.calc_num_3_button, R.id.calc_result_button);
        // RESULT with a pending operator works out 2 + 3 and leaves the keypad shown.
        animate();
        assertEquals("5", value(fragment));
        assertEquals(View.VISIBLE, fragment.keypad.getVisibility());

        ListView list = (ListView) fragment.currentPage.findViewById(R.id.listview);
        // The list's own scroll listener is read by reflection and called directly, as if a drag
        // had begun.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        animate();
        // The keypad goes INVISIBLE, not GONE, and the back view appears so it can be brought
        // back.
        assertEquals(View.INVISIBLE, fragment.keypad.getVisibility());
        assertEquals(View.VISIBLE, fragment.keypadBackView.getVisibility());

        fragment.keypadBackView.performClick();
        animate();
        assertEquals(View.VISIBLE, fragment.keypad.getVisibility());

        // The back key is sent to the activity, which here hides the shown keypad.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        animate();
        assertEquals(View.INVISIBLE, fragment.keypad.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A touch down on the value field shows the keypad again.
        fragment.currentPage.findViewById(R.id.value_edittext)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        animate();
        assertEquals(View.VISIBLE, fragment.keypad.getVisibility());

        // RESULT with nothing pending hides the keypad
        keys(fragment, R.id.calc_result_button);
        animate();
        assertEquals(View.INVISIBLE, fragment.keypad.getVisibility());
    }

    @Test
    public void tabValueAndUnitSurviveARestart() {
        UnitFragment fragment = start();
        tab(fragment, TEMP);
        // Unit 1 on the temperature tab is Fahrenheit, and 212 is typed.
        unit(fragment, 1);
        keys(fragment, R.id.calc_num_2_button, R.id.calc_num_1_button, R.id.calc_num_2_button);

        // A second start restores the tab, value and unit, and converts again: 212 °F = 100 °C.
        fragment = start();
        assertEquals(TEMP, ((android.support.v4.view.ViewPager) fragment.getView().findViewById(R.id.viewpager))
                .getCurrentItem());
        assertEquals("212", value(fragment));
        assertEquals(1, ((Spinner) fragment.currentPage.findViewById(R.id.unit_spinner)).getSelectedItemPosition());
        assertEquals("100 Celsius", row(fragment, 0));
    }

    @Test
    public void rotatedAndLeftWithoutAThrowThoughNoHistoryOpenedTheDatabase() {
        // Set before the activity is built, so it opens on the unit screen without TestApp.start.
        Application.sMenuName = "unit";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate tears the activity down and builds it again, as a rotation does; the test
        // passes if no call throws and the new activity still shows a UnitFragment.
        controller.recreate();
        TestApp.idle();
        assertEquals(UnitFragment.class, TestApp.content(controller.get()).getClass());
        // The full shutdown runs after the re-creation.
        controller.pause().stop().destroy();
    }
}
