/*
 * Null-tolerant string checks and cutting; isBlank also treats whitespace-only text as blank,
 * while isEmpty does not.
 */
package com.welronor.framework.utils;

public class StringUtils {

    /** True for null or text that is only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Cuts s to its first max characters, adding "..." when ellipsis is true and text was cut.
     */
    public static String truncate(String s, int max, boolean ellipsis) {
        if (s == null || s.length() <= max) {
            return s;
        }
        // The ellipsis is added after the cut, so the result can be max + 3 long:
        // truncate("lighting", 5, true) gives "light...".
        return ellipsis ? s.substring(0, max) + "..." : s.substring(0, max);
    }
}
