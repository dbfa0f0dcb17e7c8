/*
 * Holds the current user's UserInfoBean in memory, loaded from the serialized cache through
 * UserInfoUtils at construction and again lazily in getUserInfo. Writes go back through
 * UserInfoUtils.saveUserInfo. Being logged in means the cached bean is non-null, and VIP checks
 * delegate to the bean. setVipInfo merges a server membership record into the current user only
 * when the openids match. signOut clears both the field and the file.
 */
package com.garlalin.audioeditor.user;

import android.text.TextUtils;

import com.garlalin.base.lib.bean.MemberInfoBean;
import com.garlalin.base.lib.bean.UserInfoBean;
import com.garlalin.base.lib.utils.SettingUtils;
import com.garlalin.base.lib.utils.TimeUtils;

public class UserInfoManager {

    public static final String PLATFORM_WEIXIN = "0";
    public static final String PLATFORM_QQ = "1";

    private UserInfoBean mUserInfo;

    public UserInfoManager() {
        init();
    }

    private void init() {

        this.mUserInfo = UserInfoUtils.getUserInfo();
    }

    public boolean canUse() {

        // True for a VIP, or while SettingUtils.getUseCount() is below 1: with a count of 0 a
        // non-VIP user may still use the feature, and with a count of 1 they may not.
        return (mUserInfo != null && mUserInfo.isVip())
                || SettingUtils.getUseCount() < 1;
    }

    public boolean isLogin() {

        return mUserInfo != null;
    }

    /**
     * Adds the VIP transform time, counted only while isVip() holds, to the recharge-card time,
     * counted only while its valid-until string is after the network date; for example, VIP time
     * 600 with an expired card gives 600.
     */
    public long getTransformTime() {

        if (mUserInfo != null) {

            long vipTransform = 0;
            if (isVip()) {

                vipTransform = mUserInfo.viptransformtime;
            }

            long extraTransform = 0;
            if (!TextUtils.isEmpty(mUserInfo.rechargecardvalidtime)
                    && TimeUtils.after(mUserInfo.rechargecardvalidtime, TimeUtils.getCurrentNetworkDate())) {

                extraTransform = mUserInfo.rechargecardtime;
            }

            return vipTransform + extraTransform;
        }

        return 0;
    }

    public void setVipInfo(MemberInfoBean vipInfo) {

        if (vipInfo == null || mUserInfo == null) {

            return;
        }

        // The membership fields are copied only into a user whose openid equals the one the record
        // carries; otherwise the cached user is left unchanged.
        if (!TextUtils.equals(vipInfo.openid, mUserInfo.openid)) {

            return;
        }

        mUserInfo.vipstarttime = vipInfo.vipstarttime;
        mUserInfo.vipendtime = vipInfo.vipendtime;
        mUserInfo.viptransformtime = vipInfo.viptransformtime;

        mUserInfo.rechargecardtime = vipInfo.rechargecardtime;
        mUserInfo.rechargecardvalidtime = vipInfo.rechargecardvalidtime;

        saveUserInfo(mUserInfo);
    }

    public boolean isVip() {

        return mUserInfo != null && mUserInfo.isVip();
    }

    public String getUserId() {

        // These getters go through getUserInfo, which reloads from disk when the field is null, so
        // they can pick up a cache that was written after construction.
        return getUserInfo() != null ? mUserInfo.userid : null;
    }

    public String getOpenId() {

        return getUserInfo() != null ? mUserInfo.openid : null;
    }

    public String getLoginPlatform() {

        // "-1" marks the case with no user; UserInfoUtils.getVipInfo parses this string with
        // Integer.parseInt.
        return getUserInfo() == null ? "-1" : mUserInfo.loginplatform;
    }

    public UserInfoBean getUserInfo() {

        if (mUserInfo == null) {

            mUserInfo = UserInfoUtils.getUserInfo();
        }

        return mUserInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {

        this.mUserInfo = userInfo;

        // The save runs on a background thread inside UserInfoUtils, so the file may not yet be
        // written when this method returns.
        saveUserInfo(userInfo);
    }

    public void signOut() {

        this.mUserInfo = null;

        UserInfoUtils.deleteUserInfo();
    }

    private void saveUserInfo(UserInfoBean userInfo) {

        UserInfoUtils.saveUserInfo(userInfo);
    }
}
