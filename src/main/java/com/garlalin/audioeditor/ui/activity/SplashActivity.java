/*
 * Splash screen built on the base splash: it supplies app info, requests VIP info, answers the VIP
 * check, opens agreement pages by type and moves on to the main screen.
 */
package com.garlalin.audioeditor.ui.activity;

import android.os.Bundle;

import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.user.UserInfoUtils;
import com.garlalin.audioeditor.utils.AppUtils;
import com.garlalin.base.lib.ui.activity.BaseSplashActivity;
import com.garlalin.base.lib.utils.IntentUtils;

public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppInfo(AppUtils.getAppInfo(this));
        UserInfoUtils.getVipInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void toUserAgreementActivity(int type) {
        UserAgreementActivity.start(mContext, type);
    }

    @Override
    public boolean isVip() {
        return AppApplication.getUserInfoManager().isVip();
    }

    @Override
    public void toHome() {
        // Skips navigation if the screen is already finishing, so a second call does not open the
        // main screen twice.
        if (!isFinishing()) {
            IntentUtils.startActivity(this, MainActivity.class);
            finish();
        }
    }
}
