/*
 * Formats millisecond durations as clock text by whole seconds, with variants that add
 * milliseconds or round up.
 */
package com.garlalin.audioeditor.utils;

import java.util.Locale;

/**
 * Milliseconds as clock text: mm:ss, or HH:mm:ss from one hour up (TimeUtils.formatTimeForS).
 */
public class DurationUtils {

    public static String stringForTime(long ms) {
        // Truncates to whole seconds, so 1999 ms shows as 00:01. The int seconds cover durations
        // far beyond any audio length.
        return TimeUtils.formatTimeForS((int) (ms / 1000));
    }

    /**
     * With milliseconds, e.g. 01:05.250; FFmpeg reads it as a time.
     */
    public static String stringForTimeWithMs(long ms) {
        // Appends the millisecond part as three digits: 65250 gives 01:05 followed by .250.
        return stringForTime(ms) + String.format(Locale.ROOT, ".%03d", ms % 1000);
    }

    /**
     * A started second counts as a whole one, e.g. 1001 ms gives 00:02.
     */
    public static String stringForTimeWithCeil(long ms) {
        // Adding 999 before truncating rounds up without moving exact seconds: 1000 + 999 = 1999
        // still shows 00:01, and 0 stays 00:00.
        return stringForTime(ms + 999);
    }
}
