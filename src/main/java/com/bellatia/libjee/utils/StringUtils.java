/*
 * Small string helpers that return 0 or an empty string for out-of-range input instead of
 * throwing, plus slash-aware path joining and parent lookup.
 */
package com.bellatia.libjee.utils;

@SuppressWarnings("all")
public final class StringUtils {
    public static int parseIntSafe(String s) {
        int result;
        try {
            result = Integer.parseInt(s);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public static String truncate(String str, int len) {
        if (len < 0)
            return "";
        if (len >= str.length())
            return str;
        return str.substring(0, len);
    }

    public static String substringAt(String str, int start, int len) {
        if (start < 0 || start >= str.length())
            return "";
        // Clamps the length to the string's end: "hello", start 3, length 10 gives "lo".
        if (start + len >= str.length())
            len = str.length() - start;

        if (len <= 0)
            return "";

        return str.substring(start, start + len);
    }

    public static String splitAndGet(String str, String regex, int idx) {
        String[] tokens = str.split(regex);
        // String.split drops trailing empty tokens, so an index past the last non-empty piece
        // yields an empty string.
        if (idx >= tokens.length)
            return "";
        return tokens[idx];
    }

    public static String joinWithDefault(String[] strings, String defaultValue) {
        if (strings == null)
            return "";

        String ret = "";
        for (int i = 0, sz = strings.length; i < sz; ++i) {
            if (i > 0)
                ret += ";";
            String s = strings[i];
            // Null or empty elements become defaultValue: {"a", null, "b"} with "x" gives "a;x;b".
            ret += (s != null && s.length() != 0) ? s : defaultValue;
        }
        return ret;
    }

    public static String joinPath(String path1, String path2) {
        if (path1 == null)
            return null;
        if (path2 == null)
            return path1;

        // Keeps exactly one slash at the join: "a/" + "/b" and "a" + "b" both give "a/b".
        if (path1.endsWith("/")) {
            if (path2.startsWith("/"))
                return path1 + ((1 >= path2.length()) ? "" : path2.substring(1));

            return path1 + path2;
        } else if (path2.startsWith("/"))
            return path1 + path2;
        else
            return path1 + "/" + path2;
    }

    public static String parentPath(String path) {
        if (path == null)
            return null;

        int idx = path.lastIndexOf('/');
        // A last slash at index 0 or 1 yields null, so "/data" has no parent while "/data/x" gives
        // "/data".
        if (idx < 2)
            return null;

        return StringUtils.truncate(path, idx);
    }

    public static boolean startsWithLetter(String str) {
        if (str == null || str.length() == 0)
            return false;
        char ch = str.charAt(0);
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    public static int countOccurrences(String haystack, String needle) {
        int count = 0;
        // The search resumes one character after each match, so overlaps count: "aaa" contains
        // "aa" twice.
        for (int i = 0; ; ++i) {
            i = haystack.indexOf(needle, i);
            if (i == -1)
                break;
            ++count;
        }
        return count;
    }
}
