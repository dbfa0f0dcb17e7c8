/*
 * Formats an epoch time in milliseconds as year-month-day hour:minute, in the device's time zone
 * and locale.
 */
package com.garlalin.base.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatterDate(long timeMillis) {
        // A new formatter on each call, so no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
