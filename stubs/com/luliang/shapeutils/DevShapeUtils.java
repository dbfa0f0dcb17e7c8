/* Stand-in for the DevShapeUtils library: it keeps the application for the shapes made later. */
package com.luliang.shapeutils;

import android.app.Application;

public class DevShapeUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
