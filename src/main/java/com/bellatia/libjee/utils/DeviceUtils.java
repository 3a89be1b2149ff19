/*
 * Static device helpers that read display metrics, configuration and system services through the
 * application context from PApplication.getAppContext(). Most helpers use that shared context, but
 * getAndroidId and getDeviceInfo use the context passed to them. The API level flags are computed
 * once when the class loads. density and androidId are filled lazily on first use and kept in
 * public static fields.
 */
package com.bellatia.libjee.utils;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class DeviceUtils {
    /**
     * A value of 0 means it has not been read yet. getDensity fills it once and keeps returning
     * that value, so later density changes are not picked up.
     */
    public static float density;
    private static int cachedValue = -1;
    private static Integer cachedCount = null;

    /**
     * Each flag compares SDK_INT once, when the class is initialised, and isBelowO is always the
     * opposite of isAtLeastO.
     */
    public static boolean isAtLeastO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static boolean isBelowO = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;

    public static boolean isAtLeastN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static boolean isAtLeastM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static boolean isAtLeastLollipopMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    public static boolean isAtLeastLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static boolean isAtLeastKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static boolean isAtLeastJellyBeanMr2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static boolean isAtLeastJellyBeanMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static boolean isAtLeastJellyBean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static boolean isAtLeastIceCreamSandwich = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static boolean isAtLeastHoneycombMr2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    public static boolean isAtLeastHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static boolean isBelowHoneycomb = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    private static Boolean cachedFlagQ;
    private static Boolean cachedFlagR;
    private static Boolean cachedFlagS;
    private static Boolean cachedFlagT;
    private static Boolean cachedFlagU;

    /**
     * Reads fresh metrics on every call rather than using the cached density. It scales by
     * densityDpi / 160, so 10 dp at 480 dpi gives 10 * 3 = 30 px.
     */
    public static float dpToPx(float dp) {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        return dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(String str) {
        // Honeycomb and later use the platform clip API, where "label" is the clip's description;
        // older releases use the text-only clipboard service.
        if (DeviceCompat.isAtLeastHoneycomb) {
            ClipboardManager clipboard = (ClipboardManager) PApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", str);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) PApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(str);
        }
    }

    public static float getDensity() {
        if (density == 0) {
            DisplayMetrics display = getDisplayMetrics();
            density = display.density;
        }
        return density;
    }

    /**
     * Returns a new metrics object each call, filled from the window manager's default display.
     */
    private static DisplayMetrics getDisplayMetrics() {
        Display display = ((WindowManager) PApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * heightPixels follows the current orientation, so height and width swap when the device
     * rotates.
     */
    public static float getScreenHeight() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static float getScreenWidth() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static String androidId;

    /**
     * The lookup is done once and then cached. A null result is not cached, so the next call tries
     * again.
     */
    public static String getAndroidId(Context context) {
        if (androidId == null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * True whenever any active network exists, even if it is not yet connected;
     * SystemUtils.isNetworkConnected also requires connected or connecting.
     */
    public static boolean hasNetworkConnection() {
        ConnectivityManager connMgr = (ConnectivityManager)
                PApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null;
    }

    public static void hideSoftKeyboard(View v) {
        // A null view is logged and ignored; showSoftKeyboard ignores a null view without logging.
        if (v == null) {
            Logger.warn("PDevice", "hideSoftKeyboard, view is null");
            return;
        }
        InputMethodManager imm = (InputMethodManager) PApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static boolean isLandscape() {
        int screenOrientation = PApplication.getAppContext().getResources().getConfiguration().orientation;
        return screenOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Any orientation other than landscape counts as portrait here, including an undefined one.
     */
    public static boolean isPortrait() {
        return !isLandscape();
    }

    public static void showSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) PApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    // screen size and density, for feedback mails
    public static String getDeviceInfo(Context context) {
        // Uses the given context's resources, producing text such as "1080x1920, 480dpi".
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + ", " + metrics.densityDpi + "dpi";
    }

    public static boolean isSmallScreen() {
        // Compares the height in dp to 480. For example, 1280 px at density 2.0 is 640 dp, which
        // is not small.
        return getScreenHeight() / getDensity() < 480;
    }

    /**
     * Picks a height in dp from the screen height in dp: 90 above 720, 50 above 400, and 32
     * otherwise, then converts it to pixels. For example, 1920 px at density 3.0 is 640 dp, giving
     * 50 * 3 = 150 px.
     */
    public static float getToolbarHeight() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        float heightDp = displayMetrics.heightPixels / getDensity();
        if (heightDp > 720) {
            return getDensity() * 90;
        } else if (heightDp > 400) {
            return getDensity() * 50;
        } else {
            return getDensity() * 32;
        }
    }

    public static int getStaticIntField(String name, Class c) {
        try {
            Field f = c.getDeclaredField(name);
            // For a static field the object argument is ignored. Any failure returns -1, so a
            // field whose value really is -1 cannot be told apart from an error.
            return f.getInt(f);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
