/*
 * A splash screen base that runs full-screen with the bars hidden. When the stored setting says
 * the agreement is still due, it shows the agreement dialog; otherwise it calls toHome after 500
 * ms. Accepting records the agreement, switches the dialog off for later launches, runs the
 * post-agreement setup and calls toHome. Declining finishes the activity, and the back key does
 * nothing.
 */
package com.garlalin.base.lib.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.garlalin.base.lib.R;
import com.garlalin.base.lib.bean.AppInfoBean;
import com.garlalin.base.lib.config.AppConfigManager;
import com.garlalin.base.lib.ui.UserAgreementDialog;
import com.garlalin.base.lib.utils.HandlerUtils;
import com.garlalin.base.lib.utils.SettingUtils;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

public abstract class BaseSplashActivity extends BaseActivity {


    public FrameLayout mLoadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the hidden bars are applied before super.onCreate sets the content view.
        setTheme(R.style.Fullscreen);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        super.onCreate(savedInstanceState);
        // This no-argument overload runs after super.onCreate has already called the subclass's
        // initView(Bundle).
        initView();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_base_splash;
    }

    private void initView() {
        loadManager.showSuccess();
        mLoadingLayout = findViewById(R.id.loadingLayout);
        if (SettingUtils.getShowAgreemetn()) {
            // post() queues the dialog on the view's message queue, so it opens after onCreate has
            // returned.
            mLoadingLayout.post(this::showAgreement);
        } else {
            HandlerUtils.postDelayed(this::toHome, 500);
        }

    }

    public abstract boolean isVip();

    public void showAgreement() {
        UserAgreementDialog dialog = new UserAgreementDialog(this);
        // The first link in the message opens type 2 and the second opens type 1.
        dialog.setOnSpanClickListener(span -> toUserAgreementActivity(2));
        dialog.setOnUserAgreementClickListener(span -> toUserAgreementActivity(1));
        // show() creates the dialog and its buttons, so the button listeners can only be attached
        // after this call.
        dialog.show();
        dialog.setOkClickListener(v -> {
            dialog.dismiss();
            SettingUtils.setAgreePrivate(true);
            SettingUtils.setShowAgreement(false);
            AppConfigManager.getInstance().initAfterAgreePrivate(mContext);
            toHome();
        });
        dialog.setCancelClickListener(v -> {
            dialog.dismiss();
            finish();
        });
    }

    public void toUserAgreementActivity(int typeId) {

    }


    public abstract void toHome();

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * The bar this screen set up in onCreate is released with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public void onBackPressed() {
    }

    public void setAppInfo(AppInfoBean appInfo) {

    }


}
