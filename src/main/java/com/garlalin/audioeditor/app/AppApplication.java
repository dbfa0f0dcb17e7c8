/*
 * Sets up process-wide state when the app starts. It installs a crash handler and resets the
 * privacy flags when the agreement dialog must be shown again. The post-agreement config init runs
 * only once the user has agreed. It then observes the whole process's foreground and background
 * changes, and configures the video player library to decode with IjkPlayer. A static user info
 * manager is created lazily and shared by the static getter and the two overridden account
 * lookups.
 */
package com.garlalin.audioeditor.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.garlalin.audioeditor.user.UserInfoManager;
import com.garlalin.base.lib.app.BaseApplication;
import com.garlalin.base.lib.bean.UserInfoBean;
import com.garlalin.base.lib.config.AppConfigManager;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SettingUtils;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.hdl.CrashExceptioner;

public class AppApplication extends BaseApplication {

    /**
     * Shared across the process; stays null until getUserInfoManager is first called.
     */
    private static UserInfoManager mUserInfoManager;


    @Override
    public void onCreate() {
        super.onCreate();
        CrashExceptioner.init(this);
        // Setting agreePrivate to false here makes the check below fail, so initAfterAgreePrivate
        // is skipped until the user agrees again.
        if (SettingUtils.needShowUserAgreementDialog(this)) {
            SettingUtils.setAgreePrivate(false);
            SettingUtils.setShowAgreement(true);
        }
        if (SettingUtils.getAgreePrivate()) {
            AppConfigManager.getInstance().initAfterAgreePrivate(this);
            isAdInit = true;
        }

        registerLifecycle();

        VideoViewManager.setConfig(VideoViewConfig.newBuilder()//使用使用IjkPlayer解码
                .setPlayerFactory(IjkPlayerFactory.create())
                .build());
    }

    private void registerLifecycle() {
        // Captured once at registration; each ON_START logs the milliseconds elapsed since this
        // moment.
        long time = System.currentTimeMillis();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    LogerUtils.d("应用进入前台==================" + (System.currentTimeMillis() - time));
                    // Called on every ON_START of the process lifecycle, so it runs each time the
                    // app returns to the foreground.
                    SettingUtils.cleanUseCount();
                } else if (event == Lifecycle.Event.ON_STOP) {
                    LogerUtils.d("应用进入后台或被销毁==================");
                }
            }
        });
    }

    /**
     * Creates the manager on first call and returns that same instance on every later call.
     */
    public static UserInfoManager getUserInfoManager() {
        if (mUserInfoManager == null) {
            mUserInfoManager = createUserInfoManager();
        }
        return mUserInfoManager;
    }

    @Override
    public String getOpenid() {
        return getUserInfoManager().getOpenId();
    }

    @Override
    public UserInfoBean getUserInfo() {
        return getUserInfoManager().getUserInfo();
    }

    private static UserInfoManager createUserInfoManager() {
        return new UserInfoManager();
    }


}
