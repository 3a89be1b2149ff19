/*
 * Checks which fragments MainActivity places for each calculator name and how the MENU and BACK
 * keys drive the two drawers and the exit. It also checks that a left-menu entry either closes the
 * drawers, offers the store in a dialog or starts an installed sibling app. in() looks up
 * fragments by their container view id. installSibling registers a package with a launcher
 * activity in the shadow PackageManager, so the activity can find and start it.
 */
package com.bellatia.calc.fuel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.ui.fragment.FuelFragment;
import com.bellatia.calc.fuel.ui.fragment.FuelHistoryFragment;
import com.bellatia.calc.fuel.ui.fragment.MainMenuFragment;
import com.bellatia.calc.fuel.ui.fragment.MenuType;
import com.bellatia.calc.fuel.ui.fragment.TipFragment;
import com.bellatia.calc.fuel.ui.fragment.TipHistoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    /**
     * Returns the fragment currently held by the given container, or null if there is none.
     */
    private static Fragment in(MainActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    @Test
    public void startShowsTheFuelCalculatorWithItsMenuAndHistory() {
        MainActivity activity = TestApp.start("fuel");
        // The name passed to start picks the calculator: "fuel" puts FuelFragment in the content
        // area and FuelHistoryFragment in the right drawer.
        assertTrue(in(activity, R.id.content_layout) instanceof FuelFragment);
        assertTrue(in(activity, R.id.left_drawer) instanceof MainMenuFragment);
        assertTrue(in(activity, R.id.right_drawer) instanceof FuelHistoryFragment);
        // the calculator gets the screen above the banner
        View content = activity.findViewById(R.id.content_layout);
        View ad = activity.findViewById(R.id.ad_layout);
        // The content area must have a real height, and the banner must be shorter than it.
        assertTrue(content.getHeight() > 0 && ad.getHeight() < content.getHeight());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View left = activity.findViewById(R.id.left_drawer);
        View right = activity.findViewById(R.id.right_drawer);

        // MENU toggles the left drawer: the first key-up opens it and the second closes it.
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        TestApp.settle(activity);
        assertTrue(drawer.isDrawerOpen(left));
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        TestApp.settle(activity);
        assertFalse(drawer.isDrawerOpen(left));

        activity.openRightDrawerMenu();
        TestApp.settle(activity);
        assertTrue(activity.isRightDrawerOpen());
        // BACK closes the open drawer, then opens the menu; a second BACK at once exits
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.settle(activity);
        assertFalse(drawer.isDrawerOpen(right));
        // This BACK finds no drawer open and opens the menu instead of finishing.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.settle(activity);
        assertTrue(drawer.isDrawerOpen(left));
        assertFalse(activity.isFinishing());
        // BACK with the menu just opened finishes the activity.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherCalculatorStartsTheSameWay() {
        MainActivity activity = TestApp.start("tip");
        assertTrue(in(activity, R.id.content_layout) instanceof TipFragment);
        assertTrue(in(activity, R.id.right_drawer) instanceof TipHistoryFragment);

        // a Turkish device upper-cases "tip" to "T\u0130P", no menu's name
        Locale locale = Locale.getDefault();
        // The new default locale makes upper-casing follow Turkish rules. The finally block
        // restores the old locale so later tests are unaffected.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            MainActivity turkish = TestApp.start("tip");
            // Under Turkish rules the name "tip" still picks TipFragment.
            assertTrue(in(turkish, R.id.content_layout) instanceof TipFragment);
            // its own menu entry only closes the drawers: no store offer
            turkish.findViewById(R.id.left_drawer).findViewById(MenuType.TIP.ordinal()).performClick();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void menuStartsAnInstalledSiblingElseOffersTheStore() {
        MainActivity activity = TestApp.start("fuel");
        View left = activity.findViewById(R.id.left_drawer);

        // the current calculator only closes the drawers
        left.findViewById(MenuType.FUEL.ordinal()).performClick();
        assertFalse(activity.isFinishing());

        // Without the tip app installed, its entry shows a store dialog and the activity keeps
        // running.
        left.findViewById(MenuType.TIP.ordinal()).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // Once the tip app is installed, the same entry starts its launcher activity and finishes
        // this one.
        installSibling(activity, "com.bellatia.calc.tip");
        left.findViewById(MenuType.TIP.ordinal()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bellatia.calc.tip", started.getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }

    private static void installSibling(MainActivity activity, String packageName) {
        // Builds a package with one activity and installs it. It then maps a MAIN/LAUNCHER intent
        // limited to that package to the activity, so launcher lookups resolve.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ActivityInfo launcher = new ActivityInfo();
        launcher.packageName = packageName;
        launcher.name = packageName + ".MainActivity";
        launcher.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[]{launcher};
        shadowOf(activity.getPackageManager()).installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, resolve(launcher));
    }

    private static android.content.pm.ResolveInfo resolve(ActivityInfo activityInfo) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = activityInfo;
        return info;
    }
}
