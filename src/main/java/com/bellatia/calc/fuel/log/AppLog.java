/*
 * Thin wrappers over android.util.Log, each passing the tag and message on unchanged. d, debug and
 * log write at debug level, warn writes at warning level, and e and error write at error level.
 */
package com.bellatia.calc.fuel.log;

import android.util.Log;

public final class AppLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
