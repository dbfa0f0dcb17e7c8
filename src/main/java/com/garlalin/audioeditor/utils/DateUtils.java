/*
 * Counts whole days between two yyyy-MM-dd strings.
 */
package com.garlalin.audioeditor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**
     * Days from date2 to date1, both yyyy-MM-dd: positive when date1 is later, 0 when a date
     * cannot be read.
     */
    public static int dateDiff(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        try {
            long diff = format.parse(date1).getTime() - format.parse(date2).getTime();
            // Rounding instead of truncating means a day shortened by a clock change, say to 23
            // hours, still counts as 1.
            return (int) Math.round(diff / (24 * 3600 * 1000d));
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
