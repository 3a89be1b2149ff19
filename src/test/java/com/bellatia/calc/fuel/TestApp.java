package com.bellatia.calc.fuel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.iabhelper.utils.IabHelper;
import com.bellatia.libjee.utils.SystemUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Starts the app as a calculator of the family, and drops the singletons that would outlive a test. */
public final class TestApp {
    /**
     * Names are relative to com.bellatia.calc.fuel. Each class must declare a static field named
     * instance, or reset throws and the test fails before it starts.
     */
    private static final String[] SINGLETONS = {"db.CalcDatabaseHelper", "db.CalcHistoryTable", "db.DdayTable",
            "db.DdayWidgetTable", "db.DiscountHistoryTable", "db.FuelHistoryTable", "db.HealthHistoryTable",
            "db.InterestHistoryTable", "db.LoanHistoryTable", "db.ShoppingDetailTable", "db.ShoppingHistoryTable",
            "db.TipHistoryTable", "db.VatHistoryTable", "engine.BillingManager"};

    /** Call in @Before and @After of every test that touches the database or starts the app. */
    public static void reset() throws Exception {
        // With instance null, the next getInstance builds a new object on the current test's
        // application instead of reusing one cached by an earlier test.
        for (String name : SINGLETONS) {
            Field field = Class.forName("com.bellatia.calc.fuel." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // SystemUtils keeps these two in static fields, so they are cleared for the same reason.
        for (String name : new String[]{"soundPool", "vibrator"}) {
            Field field = SystemUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // No purchase carries over into the next test.
        IabHelper.setOwnedPurchaseForTest(null);
        Application.sMenuName = "fuel";
    }

    /** MainActivity started as the sibling app whose menu name is given ("fuel", "tip", ...). */
    public static MainActivity start(String menuName) {
        // Set before the build, so setup() already runs as this calculator.
        Application.sMenuName = menuName;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup before the test reads any view.
        idle();
        return activity;
    }

    public static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    /** The first EditText in a view tree, e.g. a dialog's text field. */
    public static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth first in child order. Returns null when the tree holds no EditText.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the field (unless 0), then the keypad's keys: digits, '.', '=' and 'C' (C/AC). */
    public static void keys(MainActivity a, int field, String keys) {
        // 0 leaves the focus where it is.
        if (field != 0)
            a.findViewById(field).requestFocus();
        View pad = a.findViewById(R.id.keypad_view);
        for (char c : keys.toCharArray()) {
            // Any other character is looked up by name as calc_num_<c>_button. A character with no
            // such id makes the test fail.
            int id = c == '.' ? R.id.calc_dot_button : c == '=' ? R.id.calc_result_button : c == 'C' ? R.id.calc_clear_button
                    : a.getResources().getIdentifier("calc_num_" + c + "_button", "id", a.getPackageName());
            pad.findViewById(id).performClick();
            // Each key's posted work runs before the next key is pressed.
            idle();
        }
        settle(a);
    }

    public static void showKeypad(MainActivity a) {
        a.findViewById(R.id.keypad_back_imageview).performClick();
        settle(a);
    }

    public static ListView history(MainActivity a) {
        a.findViewById(R.id.history_list_btn_layout).performClick();
        settle(a);
        return (ListView) a.findViewById(R.id.right_drawer).findViewById(R.id.history_listview);
    }

    public static AlertDialog rowMenu(ListView list, int position, int item) {
        // The tap opens a list dialog and the item click chooses from it. The dialog returned is
        // whichever opened last, such as a confirmation.
        list.getChildAt(position).findViewById(R.id.item_touch_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawers' slides and the main looper for about a second and a half, as frames would. */
    public static void settle(MainActivity activity) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // DrawerLayout slides through computeScroll, and no frames are drawn here, so it is
        // stepped by hand: 100 × 16 ms = 1.6 s.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }
}
