/*
 * Holds two static caches, an id starting at -1 and a name starting at null.
 */
package com.bellatia.libjee.utils;

public class AppConfig {
    private static int cachedId = -1;
    private static String cachedName = null;

    public static void reset() {
    }
}
