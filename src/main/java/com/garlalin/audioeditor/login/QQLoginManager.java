/*
 * Wraps the Tencent QQ SDK login in two steps. The constructor creates the Tencent instance, and
 * login starts authorization from an activity. The host activity must forward onActivityResult to
 * onActivityResultData so the SDK can deliver the reply to mIUiListener. On success, the token and
 * openid are parsed from the JSON reply and set on the Tencent instance. A second request then
 * fetches the user profile, which reaches the QQLoginListener with the openid filled in. Failures,
 * cancels and warnings from either step go to that same listener.
 */
package com.garlalin.audioeditor.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.QQLoginInfoBean;
import com.garlalin.audioeditor.bean.QQUserInfoBean;
import com.garlalin.base.lib.encrypt.JsonUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQLoginManager {
    private Tencent mTencent;

    /**
     * The application context is used, so holding it does not keep an Activity alive.
     */
    private final Context context;

    /**
     * Passed to createInstance as the FileProvider authority, built from the package name plus
     * .fileprovider.
     */
    private final String LOGIN_AUTHORITIES = AppApplication.getInstance().getPackageName() + ".fileprovider";

    /**
     * Replaced on each login call, so results always go to the most recent listener. While it is
     * null, every callback is dropped.
     */
    private QQLoginListener mLoginListener;

    public QQLoginManager() {
        context = AppApplication.getInstance();
        initLogin();
    }

    /**
     * 登录
     */
    public void login(Activity activity, QQLoginListener loginListener) {
        // An existing session is logged out first, so each call runs a fresh authorization.
        if (mTencent.isSessionValid()) {
            logout();
        }
        mLoginListener = loginListener;
        /**
         *all 所有权限
         */
        mTencent.login(activity, "all", mIUiListener);
    }

    /**
     * 注销
     */
    public void logout() {
        if (mTencent.isSessionValid()) {
            mTencent.logout(AppApplication.getInstance());
        }
    }

    /**
     * 处理qq授权
     */
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        // Must be called from the activity's onActivityResult. Otherwise the SDK never hands the
        // authorization reply to mIUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);

    }

    // 授权回掉监听
    private IUiListener mIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // 授权成功
            QQLoginInfoBean infoBean = JsonUtils.jsonStrToBean(o.toString(), QQLoginInfoBean.class);
            if (infoBean == null) {
                if (mLoginListener != null) {
                    mLoginListener.onQQLoginError(new UiError(1, "", ""));
                }
                return;
            }
            getUserInfo(infoBean);
        }

        @Override
        public void onError(UiError uiError) {
            // 授权失败
            if (mLoginListener != null) {
                mLoginListener.onQQLoginError(uiError);
            }
        }

        @Override
        public void onCancel() {
            if (mLoginListener != null) {
                mLoginListener.onQQLoginCancel();
            }
        }

        @Override
        public void onWarning(int i) {
            if (mLoginListener != null) {
                mLoginListener.onWarning(i);
            }
        }
    };

    /**
     * 登录初始化
     */
    private void initLogin() {
        // The permission flag and device model are given to the SDK before createInstance runs.
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context, LOGIN_AUTHORITIES);
    }

    /**
     * 获取资料
     */
    private void getUserInfo(QQLoginInfoBean qqLoginInfoBean) {
        if (mTencent != null) {
            // expires_in is turned into a String because setAccessToken takes string arguments.
            mTencent.setAccessToken(qqLoginInfoBean.access_token, String.valueOf(qqLoginInfoBean.expires_in));
            mTencent.setOpenId(qqLoginInfoBean.openid);
            // The token and openid must be set first, because UserInfo is built from getQQToken.
            UserInfo userInfo = new UserInfo(AppApplication.getInstance(), mTencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    QQUserInfoBean bean = JsonUtils.jsonStrToBean(o.toString(), QQUserInfoBean.class);
                    if (bean != null) {
                        // The openid from the authorization reply is copied onto the profile bean,
                        // so the success callback carries both.
                        bean.openid = qqLoginInfoBean.openid;
                        if (mLoginListener != null) {
                            mLoginListener.onQQLoginSuccess(bean);
                        }
                    } else {
                        if (mLoginListener != null) {
                            mLoginListener.onQQLoginError(new UiError(1, "", ""));
                        }
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    if (mLoginListener != null) {
                        mLoginListener.onQQLoginError(uiError);
                    }
                }

                @Override
                public void onCancel() {
                    if (mLoginListener != null) {
                        mLoginListener.onQQLoginCancel();
                    }
                }

                @Override
                public void onWarning(int i) {
                    if (mLoginListener != null) {
                        mLoginListener.onWarning(i);
                    }
                }
            });
        }
    }

    /**
     * Receives the outcomes of both the authorization and the profile request. onWarning passes
     * the SDK's code through unchanged.
     */
    public interface QQLoginListener {
        void onQQLoginError(UiError uiError);

        void onQQLoginCancel();

        void onQQLoginSuccess(QQUserInfoBean qqUserInfoBean);

        void onWarning(int i);
    }
}
