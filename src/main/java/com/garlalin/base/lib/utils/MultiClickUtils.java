/*
 * Keeps the id and time of the last tap in static fields that all views share, and updates them on
 * every call. Example: taps on one view at 1000 and 1300 ms give false, then true; a tap on
 * another view between them resets the id.
 */
package com.garlalin.base.lib.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells a second tap on the same view within half a second apart from a new one.
 */
public class MultiClickUtils {

    private static final long INTERVAL = 500;
    private static int lastViewId;
    private static long lastClickTime;

    public static boolean isMultiClick(View v) {
        // elapsedRealtime does not jump when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        boolean multi = v.getId() == lastViewId && now - lastClickTime < INTERVAL;
        lastViewId = v.getId();
        lastClickTime = now;
        return multi;
    }
}
