/*
 * Starts QQ or WeChat sign-in and requests a WeChat code by passing the activity or context and
 * the user data straight to LoginRepository, where the login work happens.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.bean.QQUserInfoBean;
import com.garlalin.audioeditor.ui.data.LoginRepository;
import com.garlalin.base.lib.base.AbsViewModel;

public class LoginViewModel extends AbsViewModel<LoginRepository> {

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    public void loginByQQ(AppCompatActivity activity, QQUserInfoBean userInfo) {
        mRepository.loginByQQ(activity, userInfo);
    }

    /**
     * The repository receives the activity, then code, then userName, in that order.
     */
    public void loginByWX(AppCompatActivity activity, String userName, String userPwd, String code) {
        // Forwards the activity and the WeChat code to the repository, the code in its code place.
        mRepository.loginByWX(activity, code, userName);
    }

    public void getWeixinRequestCode(Context context) {
        mRepository.getWeixinRequestCode(context);
    }
}
