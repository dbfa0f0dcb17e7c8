/*
 * Shows short or long toasts from a string or a string resource, optionally placed at top, center
 * or bottom with pixel offsets. Every overload ends in the private show, which first moves itself
 * onto the main looper when called from another thread. Overloads without a position pass gravity
 * 0, which keeps the system's default placement.
 */
package com.garlalin.base.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts from any thread: a call off the main thread is posted to it.
 */
public class ToastUtils {

    /**
     * Positions for the gravity argument: 1 top, 2 center, 3 bottom.
     */
    private static final int[] GRAVITY = {Gravity.NO_GRAVITY, Gravity.TOP, Gravity.CENTER, Gravity.BOTTOM};

    public static void showShort(Context context, int resId) {
        // The resource is turned into text on the caller's thread, before any hop to the main
        // thread.
        show(context, context.getString(resId), Toast.LENGTH_SHORT, 0, 0, 0);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, 0, 0, 0);
    }

    public static void showShort(Context context, int resId, int gravity, int xOffset, int yOffset) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
    }

    public static void showLong(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG, 0, 0, 0);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, 0, 0, 0);
    }

    public static void showLong(Context context, int resId, int gravity, int xOffset, int yOffset) {
        show(context, context.getString(resId), Toast.LENGTH_LONG, gravity, xOffset, yOffset);
    }

    private static void show(Context context, String msg, int duration, int gravity, int xOffset, int yOffset) {
        // Off the main thread, the same call is posted to the main looper and returns. The
        // reposted call then passes this check and shows the toast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(context, msg, duration, gravity, xOffset, yOffset));
            return;
        }
        // The toast is built with the application context, so it never keeps the passed context.
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        // Only 1 to 3 choose a position. For example, gravity 2 gives Gravity.CENTER with the
        // given offsets, while 0, negatives and 4 or more ignore the offsets and leave the default
        // placement.
        if (gravity > 0 && gravity < GRAVITY.length) {
            toast.setGravity(GRAVITY[gravity], xOffset, yOffset);
        }
        toast.show();
    }
}
