/*
 * Holds an app's display name, version text and icon Drawable in public fields that callers read
 * and set directly.
 */
package com.garlalin.base.lib.bean;

import android.graphics.drawable.Drawable;

/**
 * 应用程序信息
 */
@SuppressWarnings("unused")
public class AppInfoBean {
    /**
     * 应用程序名称
     */
    public String appName;
    /**
     * 应用程序版本
     */
    public String version;
    /**
     * 应用程序图标
     */
    public Drawable icon;

    public AppInfoBean() {
    }

    public AppInfoBean(String appName, String version, Drawable icon) {
        this.appName = appName;
        this.version = version;
        this.icon = icon;
    }
}
