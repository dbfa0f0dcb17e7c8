/*
 * Writes debug lines to logcat, under a fixed tag unless the caller gives one.
 */
package com.garlalin.base.lib.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogerUtils {

    private static final String TAG = "audioeditor";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf makes a null message print as the text null.
        Log.d(tag, String.valueOf(msg));
    }
}
