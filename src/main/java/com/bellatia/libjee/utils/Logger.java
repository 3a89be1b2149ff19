/*
 * Thin wrappers over android.util.Log that write only while enabled is true; every level,
 * including exception dumps, passes through that check.
 */
package com.bellatia.libjee.utils;

import android.util.Log;

public final class Logger {
    private static boolean enabled;

    public static void info(String tag, Object message) {
        if (enabled)
            Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, Object message) {
        if (enabled)
            Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, Object message) {
        if (enabled)
            Log.e(tag, String.valueOf(message));
    }

    /**
     * Formats the exception, then each stack frame on its own line, then the direct cause and its
     * frames, and logs the text at error level.
     */
    public static void logException(String tag, Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append(e.toString()).append("\n");
        for (StackTraceElement el : e.getStackTrace())
            sb.append(el).append("\n");

        Throwable cause = e.getCause();
        if (cause != null) {
            sb.append("Caused by: ").append(cause);
            for (StackTraceElement el : cause.getStackTrace())
                sb.append(el).append("\n");
        }
        error(tag, sb.toString());
    }
}
