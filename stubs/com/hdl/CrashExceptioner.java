/* Stand-in for the CrashExceptioner library: logs an uncaught crash, then hands it on. */
package com.hdl;

import android.content.Context;
import android.util.Log;

public class CrashExceptioner {
    public static void init(Context context) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("CrashExceptioner", "crash in " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
