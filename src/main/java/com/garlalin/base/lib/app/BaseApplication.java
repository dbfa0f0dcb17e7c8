/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * before that point. onCreate then runs the app-wide configuration, and subclasses supply the
 * openid and the user info.
 */
package com.garlalin.base.lib.app;

import android.app.Application;

import com.garlalin.base.lib.bean.UserInfoBean;
import com.garlalin.base.lib.config.AppConfigManager;

/**
 * The application every module reaches through getInstance(). It runs the app configuration on
 * creation; the user behind it comes from the subclass.
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * Set once the services that wait for the privacy agreement have started.
     */
    public boolean isAdInit;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before initApp, so configuration code can already reach getInstance.
        instance = this;
        AppConfigManager.getInstance().initApp(this);
    }

    public abstract String getOpenid();

    public abstract UserInfoBean getUserInfo();
}
