/*
 * Returns the device model and the Android release string from android.os.Build.
 */
package com.garlalin.base.lib.utils;

import android.os.Build;

public class SystemUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
