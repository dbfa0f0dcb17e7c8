/*
 * Stores the user bean under the fixed file name "user_info" through SerializeHelper and fetches
 * membership data from the server. Saves run on a worker thread started by ThreadUtils, while
 * reads and deletes run on the caller's thread. getVipInfo builds a MemberRequest from the current
 * user's ids and decrypts the response into a MemberInfoBean. It then merges that bean into the
 * UserInfoManager and posts it on the RxBus.
 */
package com.garlalin.audioeditor.user;

import android.text.TextUtils;

import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.base.lib.bean.MemberInfoBean;
import com.garlalin.base.lib.bean.MemberRequest;
import com.garlalin.base.lib.bean.UserInfoBean;
import com.garlalin.base.lib.encrypt.ResponseBean;
import com.garlalin.base.lib.encrypt.sign.Decrypt;
import com.garlalin.base.lib.retrofit.HttpRequestManager;
import com.garlalin.base.lib.utils.AppUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.ThreadUtils;
import com.threshold.rxbus2.RxBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public class UserInfoUtils {

    public static final String KEY_USER_INFO = "user_info";

    public static void saveUserInfo(UserInfoBean userInfo) {

        if (userInfo == null) {

            return;
        }

        // The bean reference is captured rather than copied, so field changes made before the
        // worker thread serializes it end up in the file.
        ThreadUtils.startThread(() -> {

            SerializeHelper.saveObject(userInfo, KEY_USER_INFO);
        });
    }

    public static UserInfoBean getUserInfo() {

        Serializable info = SerializeHelper.readObject(KEY_USER_INFO);
        // A file that holds some other Serializable type yields null, the same as a missing file.
        if (info != null && info instanceof UserInfoBean) {

            return (UserInfoBean) info;
        }

        return null;
    }

    public static boolean deleteUserInfo() {

        return SerializeHelper.deleteObjest(KEY_USER_INFO);
    }



    public static void getVipInfo() {

        String userId = AppApplication.getUserInfoManager().getUserId();
        String openId = AppApplication.getUserInfoManager().getOpenId();
        // No request is made without an openid, so a logged-out user triggers no network call.
        if (TextUtils.isEmpty(openId)) {

            return;
        }
        String loginPlatform = AppApplication.getUserInfoManager().getLoginPlatform();

        // loginPlatform is a numeric string, "0" or "1" per UserInfoManager's platform constants,
        // and is parsed into the request's integer platform field.
        MemberRequest request = new MemberRequest(AppUtils.getAppName(), AppUtils.getPackageName(),
                openId, Integer.parseInt(loginPlatform), userId, 0);

        HttpRequestManager.getVipInfo(request, new Observer<ResponseBean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBean responseBean) {

                // Only a response that carries data is decrypted, and the result must have an
                // openid, because setVipInfo compares it with the current user's openid.
                if(responseBean.data != null){

                    MemberInfoBean info = Decrypt.decryptByLocalKey(responseBean, MemberInfoBean.class);
                    if (info != null && !TextUtils.isEmpty(info.openid)) {
                        AppApplication.getUserInfoManager().setVipInfo(info);
                        LogerUtils.d("服务器会员信息获取成功=============================" + info);
                        // The bean is posted after setVipInfo has updated the in-memory user, so
                        // subscribers reading the manager see the new values.
                        RxBus.getDefault().post(info);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {

                if (e != null) {

                    LogerUtils.d("服务器获取VIP信息失败====================" + e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
