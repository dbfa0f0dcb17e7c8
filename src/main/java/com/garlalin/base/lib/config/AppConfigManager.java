/*
 * Initialises app-wide libraries in two stages through a lazily created singleton. initApp does
 * the setup that runs before privacy consent: it sets the RxBus main-thread scheduler,
 * pre-initialises the analytics SDK, creates the cache directory and initialises the shape
 * utility. initAfterAgreePrivate, called once the user accepts the privacy policy, fully
 * initialises analytics and sets the audio-editor API key. Both methods first switch to the
 * application context.
 */
package com.garlalin.base.lib.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.garlalin.base.lib.utils.ChannelUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.luliang.shapeutils.DevShapeUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.threshold.rxbus2.RxBus;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * app配置初始化
 */
public class AppConfigManager {
    /**
     * 友盟统计key
     */
    public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";

    /**
     * bugly
     */
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    private AppConfigManager() {

    }

    private static AppConfigManager instance;

    /**
     * 单例模式，获取实例
     */
    public static AppConfigManager getInstance() {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner check stops two threads that both passed the first check from each creating one.
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }


    /**
     * 获取application并进行必要的初始化操作
     */
    public void initApp(Context context) {
        // DevShapeUtils.init below casts to Application, so any other context is replaced by its
        // application context first.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // Steps run in order, and an exception in any step skips the remaining ones; it is only
        // printed.
        try {
            initRxBus();
            UMConfigure.preInit(context, UMENG_APPKEY, ChannelUtils.getChannel());
            SDCardUtils.createCacheDirectory();
            DevShapeUtils.init((Application) context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户操作同意隐私政策后再进行必要的初始化操作
     */
    public void initAfterAgreePrivate(Context context) {
        try {
            LogerUtils.d("=======================================用户同意隐私政策后初始化");
            if (!(context instanceof Application)) {
                context = context.getApplicationContext();
            }
            String channel = ChannelUtils.getChannel();
            // A null or empty channel falls back to the package name.
            if (TextUtils.isEmpty(channel)) {
                channel = context.getPackageName();
            }
            initUmeng(context.getApplicationContext(), channel);
            HAEApplication.getInstance().setApiKey("YOUR_HAE_API_KEY");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RxBus初始化，设置主线程调度器
     */
    private void initRxBus() {
        RxBus.setMainScheduler(AndroidSchedulers.mainThread());
    }

    private void initUmeng(Context context, String channel) {
        // Device identifier collection is switched off before init is called.
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableIccidCollection(false);
        UMConfigure.init(context, UMENG_APPKEY, channel, 1, "");
    }

    /**
     * Applies the same application-context switch inline, then starts crash reporting with the
     * debug flag off.
     */
    private void initBugly(Context context, String channel) {
        CrashReport.initCrashReport(!(context instanceof Application) ? context.getApplicationContext() : context,
                BUGLY_APP_ID, false);
    }


}
