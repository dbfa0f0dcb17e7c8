/*
 * Sends runnables to the main thread's message queue through one Handler bound to the main Looper,
 * made on first use. Work posted from any thread runs on the main thread, after delayMillis for
 * postDelayed.
 */
package com.garlalin.base.lib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Work posted to the main thread.
 */
public class HandlerUtils {

    private static Handler handler;

    public static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }
}
