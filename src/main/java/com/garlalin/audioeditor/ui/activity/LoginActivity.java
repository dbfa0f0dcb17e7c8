/*
 * Offers WeChat and QQ login and closes once a UserInfoBean arrives on RxBus. The WeChat path asks
 * the view model for a request code; a WeixinGetRequestCodeEvent brings the answer back, and its
 * code goes to loginByWX. The QQ path lazily creates a QQLoginManager, needs onActivityResult
 * forwarded to it, and on success hands the QQ user to loginByQQ. Any UserInfoBean posted while
 * this screen is subscribed ends in onLoginResult, which stores the user before the screen closes.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.QQUserInfoBean;
import com.garlalin.audioeditor.event.WeixinGetRequestCodeEvent;
import com.garlalin.audioeditor.login.QQLoginManager;
import com.garlalin.audioeditor.ui.viewmodel.LoginViewModel;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.bean.UserInfoBean;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tencent.tauth.UiError;

/**
 * 登录：微信或QQ。The user the server answers with is stored and the screen closes.
 */
public class LoginActivity extends AbsLifecycleActivity<LoginViewModel> implements View.OnClickListener,
        QQLoginManager.QQLoginListener {

    private QQLoginManager mQQLoginManager;

    public static void start(Context context) {
        IntentUtils.startActivity(context, LoginActivity.class);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.titleName);
        back.setVisibility(View.VISIBLE);
        title.setText(R.string.my_account);
        back.setOnClickListener(this);
        findViewById(R.id.weixinLogin).setOnClickListener(this);
        findViewById(R.id.qqLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.weixinLogin:
                mViewModel.getWeixinRequestCode(this);
                break;
            case R.id.qqLogin:
                // Created on the first QQ click and reused after that, so onActivityResult
                // forwards nothing before a QQ login has started here.
                if (mQQLoginManager == null) {
                    mQQLoginManager = new QQLoginManager();
                }
                mQQLoginManager.login(this, this);
                break;
        }
    }

    /**
     * WeChat's answer, handed on by WXEntryActivity.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onWeixinRequestCode(WeixinGetRequestCodeEvent event) {
        // When the event is not ok, only a toast is shown and the screen stays open for another
        // try.
        if (event.ok) {
            // Only the code from WeChat is passed on; the two other arguments are null.
            mViewModel.loginByWX(this, null, null, event.code);
        } else {
            ToastUtils.showShort(this, R.string.weixin_login_fail);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onLoginResult(UserInfoBean userInfoBean) {
        // The user is stored before finish, so it is in place by the time this screen is gone.
        AppApplication.getUserInfoManager().setUserInfo(userInfoBean);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The parent handles the result first; the QQ manager gets it only if a QQ login was
        // started from this screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (mQQLoginManager != null) {
            mQQLoginManager.onActivityResultData(requestCode, resultCode, data);
        }
    }

    @Override
    public void onQQLoginSuccess(QQUserInfoBean userInfoBean) {
        mViewModel.loginByQQ(this, userInfoBean);
    }

    @Override
    public void onQQLoginError(UiError uiError) {
        LogerUtils.d("QQ登录失败==========================" + uiError.errorMessage);
        // A QQ error is logged with its message, and the user sees a toast while the screen stays
        // open.
        ToastUtils.showShort(this, R.string.qq_login_fail);
    }

    @Override
    public void onQQLoginCancel() {
    }

    @Override
    public void onWarning(int i) {
    }
}
