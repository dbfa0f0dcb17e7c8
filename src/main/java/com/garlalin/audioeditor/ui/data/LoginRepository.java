/*
 * Signs a user in through QQ or WeChat via HttpRequestManager and announces the result on RxBus.
 * For QQ the caller supplies profile data already fetched; for WeChat, getWeixinRequestCode first
 * sends an authorization request through the WeChat SDK, and loginByWX later takes a code and
 * state. Both login calls show a WaitDialog on subscribe, decrypt the response with
 * Decrypt.decryptByLocalKey, post the UserInfoBean on success and toast a failure otherwise. The
 * WeChat API handle and its registration flag are the only instance state, set lazily on the first
 * authorization request.
 */
package com.garlalin.audioeditor.ui.data;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.QQUserInfoBean;
import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.bean.QQRequestBean;
import com.garlalin.base.lib.bean.UserInfoBean;
import com.garlalin.base.lib.encrypt.ResponseBean;
import com.garlalin.base.lib.encrypt.sign.Decrypt;
import com.garlalin.base.lib.retrofit.HttpRequestManager;
import com.garlalin.base.lib.utils.AppUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SystemUtil;
import com.garlalin.base.lib.utils.ToastUtils;
import com.kongzue.dialog.v3.WaitDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.threshold.rxbus2.RxBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @ClassName LoginRepository
 * @Description 登录仓库
 */
public class LoginRepository extends AbsRepository {

    /**
     * The same id is passed to WXAPIFactory, to registerApp and to the WeChat login request, so
     * all three always agree.
     */
    private static final String WECHAT_APP_KEY = "YOUR_WECHAT_APP_ID";

    /**
     * Stays null until registerWeChat runs from getWeixinRequestCode.
     */
    private IWXAPI api;
    /**
     * Holds the registerApp result; while it is false, the next authorization request creates and
     * registers a new handle.
     */
    private boolean isRegister = false;

    public LoginRepository() {
    }

    /**
     * QQ登录
     */
    public void loginByQQ(AppCompatActivity activity, QQUserInfoBean infoBean) {

        // Sends app and device details with the QQ profile fields; the literals null, 1 and 0 fill
        // fixed slots of QQRequestBean.
        HttpRequestManager.loginByQQ(new QQRequestBean(AppUtils.getAppName(), AppUtils.getPackageName(), infoBean.openid,
                        null, 1, infoBean.figureurl_qq, infoBean.nickname, infoBean.gender_type, infoBean.province,
                        infoBean.city, infoBean.year, 0, AppUtils.getVersionName(AppApplication.getInstance()),
                        "" + AppUtils.getVersionCode(AppApplication.getInstance()), SystemUtil.getSystemModel(),
                        SystemUtil.getSystemVersion()),
                new Observer<ResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base repository's addDisposable before the
                        // dialog is shown.
                        addDisposable(d);
                        LogerUtils.d("qq登录中==========================");
                        WaitDialog.show(activity, R.string.loging);
                    }

                    @Override
                    public void onNext(ResponseBean info) {
                        // A null data field and a failed decryption both fall through to the
                        // failure toast; onNext never dismisses the dialog, which is left to
                        // onComplete or onError.
                        if (info.data != null) {
                            UserInfoBean userInfo = Decrypt.decryptByLocalKey(info, UserInfoBean.class);
                            if (userInfo != null) {
                                LogerUtils.d("qq登录结果==========================" + userInfo.toString());
                                // Receivers subscribed to UserInfoBean on the default RxBus get
                                // the signed-in user.
                                RxBus.getDefault().post(userInfo);
                                return;
                            }
                        }
                        ToastUtils.showShort(AppApplication.getInstance(), R.string.qq_login_fail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Each terminal callback dismisses the dialog, since onNext does not.
                        WaitDialog.dismiss();
                        LogerUtils.d("qq登录失败==========================" + e.getMessage());
                        ToastUtils.showShort(AppApplication.getInstance(), R.string.qq_login_fail);
                    }

                    @Override
                    public void onComplete() {
                        WaitDialog.dismiss();
                    }
                });
    }

    /**
     * 微信登录获取用户信息
     */
    public void loginByWX(AppCompatActivity activity, String code, String state) {
        // Unlike the QQ request, the version code goes as a number rather than a string, and the
        // WeChat app id is sent along with the code.
        HttpRequestManager.loginByWX(code, WECHAT_APP_KEY, AppUtils.getAppName(),
                AppUtils.getPackageName(), AppUtils.getVersionName(AppApplication.getInstance()),
                AppUtils.getVersionCode(AppApplication.getInstance()), SystemUtil.getSystemModel(),
                SystemUtil.getSystemVersion(), new Observer<ResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        WaitDialog.show(activity, R.string.loging);
                    }

                    @Override
                    public void onNext(ResponseBean info) {
                        // Same outcome rules as the QQ flow: only a decrypted UserInfoBean is
                        // posted, anything else shows the WeChat failure toast.
                        if (info.data != null) {
                            UserInfoBean userInfo = Decrypt.decryptByLocalKey(info, UserInfoBean.class);
                            if (userInfo != null) {
                                RxBus.getDefault().post(userInfo);
                                return;
                            }
                        }
                        ToastUtils.showShort(AppApplication.getInstance(), R.string.weixin_login_fail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtils.showShort(AppApplication.getInstance(), R.string.weixin_login_fail);
                        LogerUtils.d("微信登录失败==========================" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        WaitDialog.dismiss();
                    }
                });
    }

    /**
     * Starts WeChat authorization: registers on first use, stops with a toast when the WeChat app
     * is not installed, and otherwise sends a SendAuth request whose response is not handled in
     * this class.
     */
    public void getWeixinRequestCode(Context context) {
        if (!isRegister) {
            registerWeChat();
        }
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort(context, R.string.weixin_uninstall);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope; the fixed state string travels with the request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_record_audio";
        api.sendReq(req);
    }

    /**
     * 专门用于注册微信
     */
    private void registerWeChat() {
        // The third argument true asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(AppApplication.getInstance(), WECHAT_APP_KEY, true);
        isRegister = api.registerApp(WECHAT_APP_KEY);
    }

}
