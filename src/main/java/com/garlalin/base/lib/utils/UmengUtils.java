/*
 * Records an analytics event by only writing its id to LogerUtils under the tag "umeng".
 */
package com.garlalin.base.lib.utils;

import android.content.Context;

/**
 * Analytics events, logged until an analytics service takes them.
 */
public class UmengUtils {

    public static void onEvent(Context context, String eventId) {
        LogerUtils.d("umeng", "事件=====" + eventId);
    }
}
