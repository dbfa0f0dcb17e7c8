/*
 * Declares the remote endpoints as a Retrofit service whose methods return RxJava Observables, so
 * a request is only sent once the Observable is subscribed. Every path is an absolute URL, which
 * replaces the base URL given when the service is built.
 */
package com.garlalin.base.lib.retrofit;

import com.garlalin.base.lib.bean.AdConfigBean;
import com.garlalin.base.lib.bean.OrderInfoRespones;
import com.garlalin.base.lib.encrypt.ResponseBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiSeverInterfice {

    @GET("https://api.example/recorder_user/api/deleteUser")
    Observable<ResponseBean> deleteUserInfo(@Query("request") String requestBase64);

    @GET("https://api.example/recorder_user/api/loginbyqq")
    Observable<ResponseBean> loginByQQ(@Query("request") String requestBase64);

    @GET("https://api.example/recorder_user/api/loginbywx")
    Observable<ResponseBean> loginByWX(@Query("request") String requestBase64);

    @GET("https://api.example/recorder_user/product/productlist")//获取会员列表
    Observable<ResponseBean> getProductList(@Query("request") String requestBase64);

    @GET("https://api.example/recorder_user/api/member")//获取我的会员信息
    Observable<ResponseBean> getVipInfo(@Query("request") String requestBase64);

    @POST("https://api.example/recorder_user/product/order")//获取支付订单信息
    Observable<OrderInfoRespones> getOrderInfo(@Body RequestBody request);

    @GET("http://api.example/recorder_user/advert/config")//获取广告配置信息
    Observable<AdConfigBean> getAdConfig(@Query("packageName") String packageName,
                                         @Query("channel") String channel,
                                         @Query("versionCode") int versionCode,
                                         @Query("platform") int platform);

}
