/*
 * Parses "HH:mm" text into a Date with a new US-locale formatter on each call; text that does not
 * match throws ParseException.
 */
package com.welronor.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Parses a time of day written as "HH:mm". */
    public static Date parseTime(String time) throws ParseException {
        return new SimpleDateFormat("HH:mm", Locale.US).parse(time);
    }
}
