/*
 * Gives each endpoint one static helper that hides request building and threading from callers.
 * Most helpers turn a request bean into JSON, encrypt it with RSAUtils under PUBLIC_KEY and send
 * the result as the request query value. The order and ad config calls send their data
 * unencrypted. Each helper subscribes at once, runs the call on the IO scheduler and delivers
 * onNext, onError and onComplete on the Android main thread, so observers may touch views.
 */
package com.garlalin.base.lib.retrofit;

import com.garlalin.base.lib.bean.AdConfigBean;
import com.garlalin.base.lib.bean.BaseRequest;
import com.garlalin.base.lib.bean.DeleteUserInfoBean;
import com.garlalin.base.lib.bean.MemberRequest;
import com.garlalin.base.lib.bean.OrderInfoRequestBean;
import com.garlalin.base.lib.bean.OrderInfoRespones;
import com.garlalin.base.lib.bean.QQRequestBean;
import com.garlalin.base.lib.bean.WXRequestBean;
import com.garlalin.base.lib.encrypt.JsonUtils;
import com.garlalin.base.lib.encrypt.RSAUtils;
import com.garlalin.base.lib.encrypt.ResponseBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpRequestManager {
    /**
     * Read when the class is initialised, so the first use of any helper builds the
     * RetrofitManager singleton and its HTTP client, which needs BaseApplication.getInstance() to
     * be ready.
     */
    private static ApiSeverInterfice mApiSeverInterfice = RetrofitManager.getInstance().getApiSeverInterfice();

    /**
     * A compile-time constant, so RetrofitManager can read it while building Retrofit without
     * starting this class's initialisation.
     */
    public static final String BASE_URL = "https://api.example";
    /**
     * Added as the apikey header on every request sent while the network is available.
     */
    public static final String API_KEY = "";

    // RSA public key used to encrypt the request parameters
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4HUYFv00xK+yjsKtK9XbMzi42\nFXjiVOiNfor7lZ7lMg45S25Qf25P1OXyb1ocBa2/JwPEepUqRDamfl8bzADYqvzK\n+nBGGA9diVIT3cOJ1sB68h41MYEOVn3TNSJttLkGnAlaqM9+aKj9udkNNCl96Q6h\n+VauggFJg2K6YZ4B3QIDAQAB";

    public static void deleteUserInfo(DeleteUserInfoBean deleteUserInfo, Observer<ResponseBean> observer) {
        // The caller keeps no handle on the call, so it can only be cancelled through the
        // Disposable handed to the observer's onSubscribe.
        mApiSeverInterfice.deleteUserInfo(RSAUtils.encrypt(PUBLIC_KEY, JsonUtils.javaBeanToJson(deleteUserInfo)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void getProductList(String appName, String packageName, String channel, int versionCode, String versionName, Observer<ResponseBean> observer) {
        BaseRequest baseRequest = new BaseRequest(appName, packageName, channel, versionCode, versionName);
        mApiSeverInterfice.getProductList(RSAUtils.encrypt(PUBLIC_KEY, JsonUtils.javaBeanToJson(baseRequest)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void getOrderInfo(OrderInfoRequestBean orderInfoRequestBean, Observer<OrderInfoRespones> observer) {
        // Unlike the other calls, the order bean is posted as plain JSON in the body, with a UTF-8
        // JSON content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , JsonUtils.javaBeanToJson(orderInfoRequestBean));
        mApiSeverInterfice.getOrderInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    public static void getVipInfo(MemberRequest memberRequest, Observer<ResponseBean> observer) {
        mApiSeverInterfice.getVipInfo(RSAUtils.encrypt(PUBLIC_KEY, JsonUtils.javaBeanToJson(memberRequest)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    public static void loginByQQ(QQRequestBean qqRequestBean, Observer<ResponseBean> observer) {
        mApiSeverInterfice.loginByQQ(RSAUtils.encrypt(PUBLIC_KEY, JsonUtils.javaBeanToJson(qqRequestBean)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The arguments pass by position into WXRequestBean, and most are Strings, so swapped
     * arguments still compile but send the wrong fields.
     */
    public static void loginByWX(String code, String appid, String appname, String packagename, String versionname, int versioncode, String phonemodel, String systemversion, Observer<ResponseBean> observer) {
        WXRequestBean wxRequestBean = new WXRequestBean(code, appid, appname, packagename, versionname, versioncode, phonemodel, systemversion);
        mApiSeverInterfice.loginByWX(RSAUtils.encrypt(PUBLIC_KEY, JsonUtils.javaBeanToJson(wxRequestBean)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void getAdConfigBean(String packageName, String channel, int versionCode, Observer<AdConfigBean> observer) {
        // The fields travel as plain query parameters, with platform fixed at 0 on every call.
        mApiSeverInterfice.getAdConfig(packageName,channel,versionCode,0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
