/*
 * Resolves a string resource id through the application instance's resources.
 */
package com.garlalin.audioeditor.utils;

import com.garlalin.audioeditor.app.AppApplication;

public class StringUtils {

    public static String getString(int res) {
        return AppApplication.getInstance().getString(res);
    }
}
