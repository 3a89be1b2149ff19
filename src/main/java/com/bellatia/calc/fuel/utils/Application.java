/*
 * Application subclass for the calculator: onCreate records the single instance and caches the
 * saved background color in static fields. Static helpers open a store page, open the more-apps
 * screen, or strip a view tree that is being discarded. Store links depend on appStore, so that
 * field must hold the wanted store before goToMarket or openAppMarket runs. sendEvent and
 * trackEvent only write the event to the debug log.
 */
package com.bellatia.calc.fuel.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bellatia.calc.fuel.db.CalcDatabaseHelper;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.MoreAppsActivity;
import com.bellatia.libjee.utils.PApplication;

public class Application extends PApplication {
    private static final String TAG = "Application";

    // the calculator that MainActivity shows; each sibling app sets its own
    public static String sMenuName = "fuel";
    public static StoreType appStore = StoreType.GOOGLEPLAY;
    /**
     * Copied from sMenuName once, when the class loads; assigning sMenuName later leaves this
     * label at the first value.
     */
    public static String sEventLabel = sMenuName;
    public static String sTestDeviceId = "";
    public static int sBgColor;
    public static boolean sNeedToRestart;
    // 0: the paid status is synced with the server
    public static int licenseStatus;

    /**
     * Set in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so PApplication's static context is already stored when
        // instance becomes visible.
        instance = this;
        // Read from preferences once per process start; later preference changes reach sBgColor
        // only if something assigns it again.
        sBgColor = AppPrefs.getBgColor(this);
    }

    public static Application getInstance() {
        return instance;
    }

    // closes calc.db if a history opened it
    public void release() {
        CalcDatabaseHelper.getInstance(this).close();
    }

    public void sendEvent(String category, String action, String label, long value) {
        AppLog.d(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
    }

    public void trackEvent(String category, String action, String label, long value) {
        // Forwards unchanged, so a tracked event ends up only in the log.
        sendEvent(category, action, label, value);
    }

    // unbinds drawables and listeners of a view tree that is going away
    public static void recursiveRecycle(View view) {
        if (view == null) {
            return;
        }
        view.setBackgroundDrawable(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // AdapterView throws on removeAllViews, so its children stay attached and only lose
            // their drawables.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        } else {
            // Click listeners are cleared only on leaf views; groups keep theirs.
            view.setOnClickListener(null);
        }
    }

    // store page of com.bellatia.<key>
    public static void goToMarket(Activity activity, String key) {
        // For example, key "tip" opens the page of com.bellatia.tip.
        openMarket(activity, "com.bellatia." + key);
    }

    // store page of this app
    public static void openAppMarket(Context context) {
        openMarket(context, context.getPackageName());
    }

    public static void goToMoreApps(Activity activity) {
        activity.startActivity(new Intent(activity, MoreAppsActivity.class));
    }

    private static void openMarket(Context context, String packageName) {
        String url;
        // appStore picks the link form; GOOGLEPLAY, and any value not matched here, falls through
        // to the market scheme.
        if (appStore == StoreType.TSTORE) {
            url = "http://tsto.re/" + packageName;
        } else if (appStore == StoreType.XIAOMI) {
            url = "http://app.mi.com/detail?id=" + packageName;
        } else if (appStore == StoreType.AMAZON) {
            url = "amzn://apps/android?p=" + packageName;
        } else {
            url = "market://details?id=" + packageName;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // context may be a non-Activity Context, as in openAppMarket, and starting an activity
        // from one requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.e(TAG, "no store app: " + url);
        }
    }
}
