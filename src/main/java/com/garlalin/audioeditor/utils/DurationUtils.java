package com.garlalin.audioeditor.utils;

import java.util.Locale;

/**
 * Milliseconds as clock text: mm:ss, or HH:mm:ss from one hour up.
 */
public class DurationUtils {

    public static String stringForTime(long ms) {
        return format(ms / 1000, "");
    }

    /**
     * With milliseconds, e.g. 01:05.250; FFmpeg reads it as a time.
     */
    public static String stringForTimeWithMs(long ms) {
        return format(ms / 1000, String.format(Locale.ROOT, ".%03d", ms % 1000));
    }

    /**
     * A started second counts as a whole one, e.g. 1001 ms gives 00:02.
     */
    public static String stringForTimeWithCeil(long ms) {
        return format((ms + 999) / 1000, "");
    }

    private static String format(long totalSeconds, String fraction) {
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%02d:%02d:%02d%s", hours, minutes, seconds, fraction);
        }
        return String.format(Locale.ROOT, "%02d:%02d%s", minutes, seconds, fraction);
    }
}
