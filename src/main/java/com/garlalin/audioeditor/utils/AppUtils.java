/*
 * Builds an AppInfoBean from this app's name string resource, its version name and its launcher
 * icon, or returns null when the context is null.
 */
package com.garlalin.audioeditor.utils;

import android.content.Context;

import com.garlalin.audioeditor.R;
import com.garlalin.base.lib.bean.AppInfoBean;

public class AppUtils {

    public static AppInfoBean getAppInfo(Context context) {

        if (context == null) {
            return null;
        }

        AppInfoBean bean = new AppInfoBean(context.getString(R.string.app_name),
                com.garlalin.base.lib.utils.AppUtils.getVersionName(context),
                context.getDrawable(R.mipmap.ic_launcher));

        return bean;
    }
}
