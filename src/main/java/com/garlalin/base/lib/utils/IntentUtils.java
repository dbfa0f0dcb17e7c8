/*
 * Builds an explicit intent for the given class and starts it from the context. A context that is
 * not an activity gets FLAG_ACTIVITY_NEW_TASK, which Android requires to start a screen from
 * outside an activity.
 */
package com.garlalin.base.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen, with its extras in a Bundle under bundleKey.
 */
public class IntentUtils {

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle, String bundleKey) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            // The receiver reads the whole Bundle back with getBundleExtra(bundleKey). A null
            // bundle adds nothing, and the key then goes unused.
            intent.putExtra(bundleKey, bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
