/* Stand-in for the Umeng analytics SDK's configuration (an analytics service is not rebuilt): it keeps the settings. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static String appKey;
    private static String channel;
    private static boolean initialized;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void enableImeiCollection(boolean enable) {
    }

    public static void enableImsiCollection(boolean enable) {
    }

    public static void enableIccidCollection(boolean enable) {
    }

    /**
     * Only records the settings; the Umeng SDK's init also starts its analytics reporting.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        preInit(context, key, channelName);
        initialized = true;
    }
}
