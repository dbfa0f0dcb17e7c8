/*
 * Reads the UMENG_CHANNEL meta-data value from this app's manifest. String.valueOf turns whatever
 * type the value holds into text, so a numeric channel comes back as its digits.
 */
package com.garlalin.base.lib.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.garlalin.base.lib.app.BaseApplication;

/**
 * The distribution channel, from the manifest's UMENG_CHANNEL meta-data; empty when it has none.
 */
public class ChannelUtils {

    public static String getChannel() {
        try {
            BaseApplication app = BaseApplication.getInstance();
            // Without GET_META_DATA the metaData bundle stays null.
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The package looked up is the app's own; on this exception the method falls through
            // to the empty result.
            e.printStackTrace();
        }
        return "";
    }
}
