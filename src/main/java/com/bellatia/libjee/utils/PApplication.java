/*
 * Base Application that stores its application context in a static field during onCreate, so
 * getAppContext returns null until then.
 */
package com.bellatia.libjee.utils;

import android.app.Application;
import android.content.Context;

public class PApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
