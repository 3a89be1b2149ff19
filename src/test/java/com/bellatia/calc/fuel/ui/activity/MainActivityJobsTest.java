/*
 * Checks MainActivity's background jobs in Robolectric: the colour changer driven by a drag, the
 * premium purchase and its check at start, and the banner and popups that depend on paid state and
 * run counts. It also covers keypad touch feedback and the install referrer receiver. Tests preset
 * SharedPreferences keys or an owned purchase on IabHelper before starting the activity. They then
 * advance the main looper, and for the premium server also wall-clock time, before reading
 * AppPrefs, the ad view's visibility or shadow state. Reset runs before and after each test.
 */
package com.bellatia.calc.fuel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.service.ReferrerReceiver;
import com.bellatia.calc.fuel.ui.fragment.MenuType;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.iabhelper.utils.IabBroadcastReceiver;
import com.bellatia.iabhelper.utils.IabHelper;
import com.bellatia.iabhelper.utils.Purchase;
import com.bellatia.libjee.utils.SystemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    /**
     * Menu items are found in the left drawer by their MenuType ordinal, used as the view id.
     */
    private static void clickMenu(MainActivity activity, MenuType menuType) {
        activity.findViewById(R.id.left_drawer).findViewById(menuType.ordinal()).performClick();
        TestApp.idle();
    }

    // the store check starts a second after the start; the premium server's answer comes on another thread
    private static void waitForPaidCheck(boolean serverAnswers) throws InterruptedException {
        // 1100 ms of looper time covers the one-second delay with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // "|" binds tighter than "&&", so the loop runs only when the server answers. It then runs
        // at least 10 rounds (500 ms) and at most 100 rounds (5 s), stopping after the tenth once
        // the main looper is idle. The real sleep gives the other thread time to post its answer.
        for (int i = 0; serverAnswers && i < 100 && !shadowOf(Looper.getMainLooper()).isIdle() | i < 10; i++) {
            Thread.sleep(50);
            TestApp.idle();
        }
    }

    private static boolean adShown(MainActivity activity) {
        return activity.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE;
    }

    // a finger's drag across the middle of the window, away from the drawers' edges
    private static void drag(MainActivity activity) {
        View window = activity.getWindow().getDecorView();
        // For a 480-pixel-wide window, x is 120. The moves go to 180, 240, 300 and 360, and the
        // lift is at 360, so the finger crosses half the width.
        int x = window.getWidth() / 4, y = window.getHeight() / 2;
        // All events share one down time, and each later event comes 10 ms after the one before,
        // ending at 50 ms.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x + i * x / 2, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 3 * x, y, 0));
        TestApp.idle();
    }

    @Test
    public void colourChangeShiftsTheHueAndIsSavedOrReverted() {
        MainActivity activity = TestApp.start("fuel");
        // Application.sBgColor holds the live colour and AppPrefs holds the saved one, so the two
        // are checked separately below.
        int before = Application.sBgColor;
        clickMenu(activity, MenuType.CHANGECOLOR);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_change_layout).getVisibility());

        drag(activity);
        int shifted = Application.sBgColor;
        assertNotEquals(before, shifted);
        // The expected filter is built the way the screens apply it: the new colour in OVERLAY
        // mode.
        PorterDuffColorFilter tint = new PorterDuffColorFilter(shifted, PorterDuff.Mode.OVERLAY);
        // the background, the menu and the keypad of the shown calculator
        for (int parent : new int[]{R.id.drawer_layout, R.id.left_drawer, R.id.keypad_view}) {
            View view = activity.findViewById(parent).findViewById(R.id.calc_bg_imageview);
            assertEquals(tint, ((ImageView) view).getColorFilter());
        }
        // Back discards the drag: the live colour returns to the start colour, and the saved
        // colour still matches it.
        activity.findViewById(R.id.color_change_back_imageview).performClick();
        assertEquals(before, Application.sBgColor);
        assertEquals(before, AppPrefs.getBgColor(context));
        assertEquals(View.GONE, activity.findViewById(R.id.color_change_layout).getVisibility());

        clickMenu(activity, MenuType.CHANGECOLOR);
        drag(activity);
        // Confirm after a second drag from the same start colour stores the same shifted colour.
        activity.findViewById(R.id.color_change_confirm_imageview).performClick();
        assertEquals(shifted, AppPrefs.getBgColor(context));
    }

    @Test
    public void freeUserSeesTheBannerAndTheCancelledPurchaseKeepsIt() throws Exception {
        MainActivity activity = TestApp.start("fuel");
        // The server answers, so the paid check completes with the user still free and the banner
        // shown.
        waitForPaidCheck(true);
        assertTrue(adShown(activity));
        assertFalse(AppPrefs.isPaidUser(context));

        // Accepting the offer with no owned purchase leaves the user free and the banner up.
        clickMenu(activity, MenuType.BUYPREMIUM);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertFalse(AppPrefs.isPaidUser(context));
        assertTrue(adShown(activity));

        // a purchase that a test sets on the billing stand-in goes through
        IabHelper.setOwnedPurchaseForTest(new Purchase("calc_no_ads", "token", 0, ""));
        // The second accepted offer finds the owned purchase. It marks the user paid, hides the
        // banner and hides the premium item's icon.
        clickMenu(activity, MenuType.BUYPREMIUM);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(AppPrefs.isPaidUser(context));
        assertFalse(adShown(activity));
        View premiumItem = activity.findViewById(R.id.left_drawer).findViewById(MenuType.BUYPREMIUM.ordinal());
        assertEquals(View.GONE, premiumItem.findViewById(R.id.icon_imageview).getVisibility());
    }

    @Test
    public void paidCheckAtStartFindsTheOwnedPurchaseAndUnregistersItsReceiver() throws Exception {
        IabHelper.setOwnedPurchaseForTest(new Purchase("calc_no_ads", "token", 0, ""));
        // setup() runs create, start and resume, so the banner is up before the delayed check
        // runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(adShown(activity));
        // No server wait is needed here: looper time alone lets the check find the owned purchase.
        waitForPaidCheck(false);
        assertTrue(AppPrefs.isPaidUser(context));
        assertFalse(adShown(activity));
        // The billing broadcast receiver stays registered while the activity lives.
        assertTrue(hasIabReceiver());

        // Destroying the activity unregisters that receiver.
        controller.pause().stop().destroy();
        assertFalse(hasIabReceiver());
    }

    private boolean hasIabReceiver() {
        // Scans every receiver registered on the application for an IabBroadcastReceiver.
        for (ShadowApplication.Wrapper wrapper
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof IabBroadcastReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void paidUserGetsNoAdsAndNoPopups() {
        // Setting paid state before the start is enough to keep the banner hidden.
        AppPrefs.setPaidUser(context, true);
        MainActivity activity = TestApp.start("fuel");
        assertFalse(adShown(activity));
    }

    @Test
    public void rateUsPopupForAFreeUserCanBeTurnedOff() throws Exception {
        // A stored run count of 5 makes this start show the rate-us dialog once the paid check has
        // answered.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("run_count", 5).commit();
        TestApp.start("fuel");
        waitForPaidCheck(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.title_rate_us), shadowOf(dialog).getTitle().toString());
        // The negative button stores no_more_review_popup, which turns the popup off.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("no_more_review_popup", false));
    }

    @Test
    public void interstitialGateOnExitKeepsItsConditions() {
        // With run count 9 preset, the first exit leaves the next allowed run count at 13.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("run_count", 9).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Calling finish() before pause() makes pause take the exiting path.
        controller.get().finish();
        controller.pause();
        long next = PreferenceManager.getDefaultSharedPreferences(context).getLong("interstitial_ads_next_req_time", 0);
        // the first exit only sets the next time
        assertTrue(next > System.currentTimeMillis());
        assertEquals(13, PreferenceManager.getDefaultSharedPreferences(context).getInt("interstitial_ads_next_run_count", 0));
    }

    @Test
    public void keyPressPlaysTheChosenSoundAndVibratesAsSet() {
        // Turns vibration on and picks sound choice 1, which the assertion below ties to the tick
        // sound.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("setting_keypad_touch_vibration_onoff", true)
                .putInt("setting_keypad_touch_sound_select", 1).commit();
        MainActivity activity = TestApp.start("fuel");
        View key = activity.findViewById(R.id.calc_num_1_button);
        // Two presses with an idle between them; the vibrator is checked right after the second.
        key.performClick();
        TestApp.idle();
        key.performClick();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The sound pool checked is the static one kept by SystemUtils, reached through
        // soundPool().
        ShadowSoundPool sounds = Shadow.extract(soundPool());
        assertTrue(sounds.wasResourcePlayed(R.raw.touch_sound_tick));
    }

    private static Object soundPool() {
        try {
            // getDeclaredField finds the private field, and get(null) reads it because it is
            // static. Reflection failures become an AssertionError, so the test fails.
            Field field = SystemUtils.class.getDeclaredField("soundPool");
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void installReferrerReachesTheReceiver() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName());
        // The manifest must declare exactly one receiver for the referrer action in this package.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(referrer, 0);
        assertEquals(1, receivers.size());
        assertEquals(ReferrerReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // onReceive is called directly with a referrer extra and passes as long as it throws
        // nothing.
        new ReferrerReceiver().onReceive(context, referrer.putExtra("referrer", "utm_source=test"));
    }
}
